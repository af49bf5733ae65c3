/*
 * Builds the signed-in user's profile screen: a photo header, a cup rating, a two-tab pager, and
 * logout and invite buttons. The view hierarchy is inflated and wired once per fragment instance
 * and then reused. The fragment registers itself as MainActivity's bottom-scroll listener, so the
 * activity can switch it to the second tab and collapse the app bar. Logout goes through a
 * confirmation dialog and then unRegisterFireBase. That method posts the device's push token for
 * removal, logs out of Facebook and calls the inherited doActions. The selected tab index is saved
 * in the state bundle and restored when the pager is built.
 */
package com.eldetec.trophies.main_flow.fragments.my_profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.RatingBarView;
import com.eldetec.trophies.cutom_view.UserPhotoView;
import com.eldetec.trophies.interfaces.OnPhotoListener;
import com.eldetec.trophies.interfaces.OnScrollToBottomListener;
import com.eldetec.trophies.main_flow.activities.MainActivity;
import com.eldetec.trophies.main_flow.fragments.my_profile.adapters.MyProfilesPagerAdapter;
import com.eldetec.trophies.utilities.ImageHelperFragment;
import com.eldetec.trophies.utilities.Utilities;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;

import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.network.CocoonJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends ImageHelperFragment implements OnPhotoListener, View.OnClickListener, OnScrollToBottomListener {
    private static final String PAGER_POSITION = "pager_position";
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private ViewPager pager;
    private UserPhotoView userPhotoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is returned as is, so initialisation and
        // savedInstanceState are only used on the first inflation of this instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
            initViewsAndData(savedInstanceState);
            initInterface();
        }
        return rootView;
    }


    /**
     * registers this fragment as the activity's scroll to bottom listener
     */
    private void initInterface() {
        ((MainActivity) getActivity()).bottomListener = this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The pager is null until the views are built; until then no tab index is stored.
        if (pager != null) {
            outState.putInt(PAGER_POSITION, pager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * inits views and data
     *
     * @param savedInstanceState the bundle of the activity / fragment
     */
    private void initViewsAndData(Bundle savedInstanceState) {
        rootView.findViewById(R.id.logout).setOnClickListener(this);
        rootView.findViewById(R.id.invite).setOnClickListener(this);
        userPhotoView = rootView.findViewById(R.id.userPhotoView);
        RatingBarView ratingView = rootView.findViewById(R.id.ratingView);
        pager = rootView.findViewById(R.id.viewPagerTabs);
        setPager(savedInstanceState);
        userPhotoView.setData(this);
        // The rating is read from MyProfileModel.getCurrentUser(), so a current user must exist
        // before this view is built.
        ratingView.setCups(MyProfileModel.getCurrentUser().getAverage_rating());
    }

    /**
     * sets up the pager and its adapter
     *
     * @param savedInstanceState the bundle of the parent activity/ fragment
     */
    private void setPager(Bundle savedInstanceState) {
        String[] titleList = getResources().getStringArray(R.array.my_profile_titles);
        // The child fragment manager keeps the tab fragments nested inside this fragment rather
        // than in the activity.
        pager.setAdapter(new MyProfilesPagerAdapter(getChildFragmentManager(), titleList));
        TabLayout tabLayout = rootView.findViewById(R.id.tabsLayout);
        // The tab labels come from the adapter's getPageTitle, which indexes titleList, so the
        // my_profile_titles array needs at least two entries.
        tabLayout.setupWithViewPager(pager);
        if (savedInstanceState != null) {
            // Restores the tab saved in onSaveInstanceState; getInt returns 0, the first tab, if
            // the key is absent.
            pager.setCurrentItem(savedInstanceState.getInt(PAGER_POSITION));
        }

    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        super.onResponse(response, requestcode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPhotoUpdated() {
        // Redraws the header photo from the user's own photo.
        userPhotoView.setMyPhoto();
    }

    @Override
    public void onPhotoClicked() {
        showGetImageDialog();
    }

    @Override
    public void onClick(View view) {
        // Only the logout and invite views are given this listener in initViewsAndData; any other
        // id falls through and does nothing.
        int viewID = view.getId();
        switch (viewID) {
            case R.id.logout:
                askLogout();
                break;
            case R.id.invite:
                inviteShareApp();
                break;
        }
    }

    private void inviteShareApp() {
        // Opens the system share chooser with a plain-text invite message.
        ShareCompat.IntentBuilder.from(getActivity())
                .setChooserTitle(getString(R.string.trophies))
                .setType("text/plain")
                .setText(getString(R.string.share_message))
                .startChooser();

    }

    /**
     * asks the user to logout or not
     * before showing the login activity
     */
    public void askLogout() {
        // The dialog can be cancelled with back or an outside tap, which leaves the user logged
        // in; only the positive button goes on to unRegisterFireBase.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.ask_logout)).setCancelable(true).setMessage(getString(R.string.sure_exit)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                unRegisterFireBase();
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }).create();
        alertDialog.show();
    }

    /**
     * unregisters fire base notification per device
     */
    private void unRegisterFireBase() {
        // The current push token is sent as the "token" field of the JSON body, and this fragment
        // is passed to the request as its callback target.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", FirebaseInstanceId.getInstance().getToken());
            CocoonJsonRequest.with("https://api.service.example/api/push_notifications/tokens/remove/", this).method(Request.Method.POST).jsonObject(jsonObject).headers(Utilities.getHeaders()).callAsync();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // In finally, so the Facebook logout and doActions run right after the request is
            // started, and also when building the JSON body throws.
            LoginManager.getInstance().logOut();
            doActions();
        }
    }

    @Override
    public void onScrollToBottom() {
        if (pager != null) {
            // Index 1 is the reviews tab in MyProfilesPagerAdapter; the app bar is collapsed to
            // give that tab the screen.
            pager.setCurrentItem(1);
            ((AppBarLayout) rootView.findViewById(R.id.appBar)).setExpanded(false);
        }

    }
}
