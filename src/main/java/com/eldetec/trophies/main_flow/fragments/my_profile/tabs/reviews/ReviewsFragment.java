/*
 * Review list tab, for either the signed-in user or a user supplied by a hosting
 * UserProfileViewActivity. reviewerId -1 selects the current user. Reviews are read from local
 * models on the application's thread pool, then the adapter is refreshed and the empty label
 * toggled. On each resume, a true "fetch_profile" preference shows the progress dialog and
 * requests the profile. The reply is parsed into MyProfileModel, the flag is cleared, the dialog
 * hidden and the reviews reloaded. The id is kept across saved state.
 */
package com.eldetec.trophies.main_flow.fragments.my_profile.tabs.reviews;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.global_activities.UserProfileViewActivity;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.database.ReviewModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonAsyncParser;
import net.obdanor.template.utilities.CocoonFragment;

import org.json.JSONObject;

public class ReviewsFragment extends CocoonFragment {
    private static final String PROFILE_REQUEST = "0https://api.service.example/api/profiles/my/";
    private RecyclerView recyclerView;
    private ReviewsAdapter reviewsAdapter;
    private TextView noReviewsTv;
    /**
     * -1 means the current user; any other value is the id passed to ReviewModel.getUser.
     */
    private long reviewerId = -1L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A previously built view is reused, so the id and adapter are set up once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_reviews, container, false);
            initViewAndData(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after the superclass so initViewAndData can read it back when the fragment is
        // recreated.
        outState.putLong("reviewer_id", reviewerId);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFetchMyProfile();
    }

    /**
     * checks if my profile needs reviews fetching
     */
    private void checkFetchMyProfile() {
        // Checked on every resume, so a flag set elsewhere triggers a refetch the next time this
        // tab is shown; getBooleanFromPrefsDefaultFalse reads an unset flag as false.
        if (PrefsUtilities.instance().getBooleanFromPrefsDefaultFalse("fetch_profile")) {
            getProfile();
        }
    }

    public void getProfile() {
        // The dialog is hidden again either when the reply is parsed or in onPause.
        showTrophiesDialog();

        CocoonJsonRequest.with("https://api.service.example/api/profiles/my/", this).
                headers(Utilities.getHeaders()).callAsync();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog when the user leaves before the reply arrives.
        hideTrophiesDialog();
    }

    /**
     * initializes views and data
     * if no custom user given, uses the current logged user saved reviews
     *
     * @param savedInstanceState the bundle values saved in onSaveInstanceState
     */
    private void initViewAndData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            try {
                // When the host activity is not a UserProfileViewActivity, the cast throws and the
                // catch falls back to -1, the current user.
                reviewerId = ((UserProfileViewActivity) getActivity()).getReviewerId();
            } catch (ClassCastException e) {
                e.printStackTrace();
                reviewerId = -1L;
            }
        } else {
            // Restores the id saved in onSaveInstanceState; getLong returns -1, the current user,
            // if the key is missing.
            reviewerId = savedInstanceState.getLong("reviewer_id", -1L);
        }
        noReviewsTv = rootView.findViewById(R.id.no_reviews_tv);
        initAdapter();
    }

    private void initAdapter() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        reviewsAdapter = new ReviewsAdapter();
        recyclerView.setAdapter(reviewsAdapter);
        // Reviews are loaded as soon as the adapter is attached, without waiting for any network
        // reply.
        getReviews();
    }

    /**
     * sets data for the recylerview
     */
    private void getReviews() {
        addParser(new AsyncTask<Void, Void, List<ReviewModel>>() {

            @Override
            protected List<ReviewModel> doInBackground(Void... voids) {
                // Runs off the main thread and picks the source by reviewerId: -1 reads the
                // current user's stored reviews, any other id those of that user.
                return reviewerId == -1 ? MyProfileModel.getCurrentUser().getReviewModels() : ReviewModel.getUser(reviewerId).getReviewModels();
            }

            @Override
            protected void onPostExecute(List<ReviewModel> reviewModels) {
                super.onPostExecute(reviewModels);
                reviewsAdapter.refresh(reviewModels);
                // An empty result shows the no-reviews label; otherwise the label is hidden.
                setListCount(reviewModels.size() == 0);
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));
    }

    /**
     * changes the visibility of the empty tv label according to the data
     *
     * @param isEmpty true if the given recyclerview data are empty, false oterhwise
     */
    private void setListCount(boolean isEmpty) {
        noReviewsTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public <T> void onResponse(T response, String requestUrl) {
        // Only the profile reply is handled; any other response is ignored here and the superclass
        // is not called.
        if (requestUrl.equals(PROFILE_REQUEST)) {
            handleProfileResponse((JSONObject) response);
        }
    }

    /**
     * handles the user profile received
     * constructs a profile from it
     *
     * @param response the response received
     */
    private void handleProfileResponse(JSONObject response) {
        addParser(new CocoonAsyncParser<>(MyProfileModel.class, response, new CocoonAsyncParser.ObjectResultListener() {
            @Override
            public void onParse(@Nullable Object object) {
                hideTrophiesDialog();
                // The flag is cleared before reloading, so the next resume does not fetch the
                // profile again.
                PrefsUtilities.instance().saveBooleanToPrefs("fetch_profile", false);
                getReviews();
            }
        }));
    }

    /**
     * for outer use, calls the reviews fragment to fetch reviews again
     */
    public void onDataFetched() {
        // Reloads the list from the local models without a network request.
        getReviews();
    }

}
