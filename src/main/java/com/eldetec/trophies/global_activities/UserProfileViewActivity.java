/*
 * Shows a user's profile screen: name, location, photo, rating and a tabbed pager of detail pages.
 * The user id comes from the launching intent or, on recreation, from saved state, and the locally
 * stored UserProfileModel for that id fills the header at once. When the model reports it needs an
 * update, the profile is requested from the server and the JSON is parsed in the background. After
 * that parse, the location and the first two pager pages are refreshed.
 */
package com.eldetec.trophies.global_activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.RatingBarView;
import com.eldetec.trophies.cutom_view.UserPhotoView;
import com.eldetec.trophies.global_activities.adapters.UserProfileDetailsAdapter;
import com.eldetec.trophies.global_fragments.GamesListFragment;
import com.eldetec.trophies.main_flow.fragments.my_profile.tabs.reviews.ReviewsFragment;
import com.eldetec.trophies.utilities.Constants;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.database.UserProfileModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONObject;

public class UserProfileViewActivity extends CocoonActivity implements View.OnClickListener {

    /**
     * Key used both for the intent extra carrying the user id and for the saved-state entry.
     */
    public final static String REVIEWER_ID = "reviewer_id";
    private final static String PAGER_POSITION = "pager_position";
    private TextView userLocation, titleText;
    private ViewPager pager;
    private UserProfileDetailsAdapter pagerAdapter;
    private UserPhotoView userPhotoView;
    private UserProfileModel userProfileModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_view);
        // Runs after the views and model are set up, because it reads userProfileModel and the
        // pager adapter.
        intiViewsAndData(savedInstanceState);
        checkUserDataFetched();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; getUser looks the model up again by this id when the activity is
        // recreated.
        outState.putLong(REVIEWER_ID, userProfileModel.getId());
    }

    private void intiViewsAndData(Bundle savedInstanceState) {
        getUser(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        userPhotoView = (UserPhotoView) findViewById(R.id.userPhotoView);
        userPhotoView.hideText();
        userLocation = (TextView) findViewById(R.id.user_location);
        RatingBarView ratingView = (RatingBarView) findViewById(R.id.ratingView);
        pager = (ViewPager) findViewById(R.id.viewPagerTabs);
        setPager(savedInstanceState);
        userPhotoView.setUserPhoto(userProfileModel);
        ratingView.setCups(userProfileModel.getAverage_rating());
        setUserNameTitle();
        setUserLocation();
    }

    private void setUserLocation() {
        String title = "";
        if (userProfileModel != null) {
            try {
                // Example: city "Lyon" with country "France" gives "Lyon , France", and with no
                // country it gives "Lyon ". When the city is null, the country lookup throws, the
                // exception is caught and the text stays empty.
                title = (userProfileModel.getCityModel() != null ? userProfileModel.getCityModel().getName() : "")
                        + " "
                        + (userProfileModel.getCityModel().getCountryModel() != null ? ", " + userProfileModel.getCityModel().getCountryModel().getName() : "");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        userLocation.setText(title);
    }


    private void setUserNameTitle() {
        // Gives the first name, then a space and the last name; a missing last name leaves just
        // the first name, and a missing first name leaves a leading space.
        StringBuilder stringBuilder = new StringBuilder();
        if (userProfileModel.getFirstName() != null)
            stringBuilder.append(userProfileModel.getFirstName());
        if (userProfileModel.getLastName() != null)
            stringBuilder.append(" ").append(userProfileModel.getLastName());
        titleText.setText(stringBuilder.toString());
    }

    private void getUser(Bundle savedInstanceState) {
        // -1 is the fallback id when neither the extra nor the saved entry is present.
        if (savedInstanceState == null)
            userProfileModel = UserProfileModel.getUser(getIntent().getLongExtra(REVIEWER_ID, -1));
        else userProfileModel = UserProfileModel.getUser(savedInstanceState.getLong(REVIEWER_ID, -1));

    }

    private void setPager(Bundle savedInstanceState) {
        String[] titleList = getResources().getStringArray(R.array.user_profile_titles);
        pagerAdapter = new UserProfileDetailsAdapter(getSupportFragmentManager(), titleList);
        pager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsLayout);
        tabLayout.setupWithViewPager(pager);
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is absent, so the first page is shown in that
            // case.
            pager.setCurrentItem(savedInstanceState.getInt(PAGER_POSITION));
        }
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // Only responses whose request code contains the user profile endpoint are handled; all
        // others are ignored here.
        if (requestcode.contains("https://app.trophies.example/api/profiles/users/")) {
            handleUserResponse((JSONObject) response);
        }
    }

    private void checkUserDataFetched() {
        // A model that needs no update refreshes the views at once. Otherwise the refresh waits
        // for the network response and its parse, with the progress dialog shown until the parse
        // ends.
        if (userProfileModel.shouldUpdate()) {
            getUserProfile(userProfileModel.getId());
        } else onDataFetched();

    }

    private void onDataFetched() {
        setUserLocation();
        // Pages are read from the adapter's sparseArray at positions 0 and 1. A page not yet
        // stored there is null, fails the instanceof check and is skipped.
        Fragment fragmentOne = pagerAdapter.sparseArray.get(0);
        Fragment fragmentTwo = pagerAdapter.sparseArray.get(1);
        if (fragmentOne != null && fragmentOne instanceof GamesListFragment)
            ((GamesListFragment) fragmentOne).onDataFetched();
        if (fragmentTwo != null && fragmentTwo instanceof ReviewsFragment)
            ((ReviewsFragment) fragmentTwo).onDataFetched();
    }

    private void getUserProfile(Long id) {
        showTrophiesDialog();
        CocoonJsonRequest.with("https://app.trophies.example/api/profiles/users/" + id + "/", this).headers(Utilities.getHeaders()).callAsync();
    }

    private void handleUserResponse(JSONObject response) {
        String args[] = null;
        // The current id is passed as parse arguments only when it is not -1; otherwise args stay
        // null.
        if (userProfileModel.getId() != -1)
            args = new String[]{String.valueOf(userProfileModel.getId())};
        addAsyncTask(new CocoonAsyncParser<UserProfileModel>(UserProfileModel.class, response, new CocoonAsyncParser.ResultListener<UserProfileModel>() {
            @Override
            public void onParse(@Nullable List<UserProfileModel> result) {
                // Runs once the background parse ends: the dialog is hidden and the views are
                // refreshed before profileUpdated is called on the model.
                hideTrophiesDialog();
                onDataFetched();
                userProfileModel.profileUpdated();
            }
        }, args));
    }


    public long getReviewerId() {
        // -1 stands for no loaded user, the same value used as the fallback id when reading it.
        return userProfileModel != null ? userProfileModel.getId() : -1;
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar's navigation button is given this listener, and a click on a view with
        // no id is treated as going back.
        switch (view.getId()) {
            case View.NO_ID:
                onBackPressed();
                break;
        }
    }
}
