/*
 * Profile tab that reuses EditProfileFragment's editing UI for the current user. When its view is
 * created, it registers itself as the profile-change listener. If the current user's
 * hasProfileChanged flag is set, it requests the profile, parses the response into MyProfileModel
 * and then calls refreshProfile. A profile change schedules onUpdateCreateClicked 200 ms later on
 * a Handler, and onPause drops callbacks still pending on that Handler.
 */
package com.eldetec.trophies.main_flow.fragments.my_profile.tabs;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.eldetec.trophies.global_fragments.EditProfileFragment;
import com.eldetec.trophies.interfaces.OnProfileChangeListener;
import com.eldetec.trophies.utilities.Utilities;

import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONObject;

/**
 * shows the profile in the my profile page view pager in the tab page
 *
 * @see com.eldetec.trophies.main_flow.fragments.my_profile.MyProfileFragment
 */
public class ProfileTabFragment extends EditProfileFragment implements OnProfileChangeListener {
    /**
     * Request code compared in onResponse to recognise the profile reply.
     */
    private static final String PROFILE_REQUEST = "0https://api.service.example/api/profiles/my/";

    private Handler mHandler;

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // The superclass sees every response first; only the profile reply is handled here, and
        // all others are ignored.
        super.onResponse(response, requestcode);
        switch (requestcode) {
            case PROFILE_REQUEST:
                handleProfileResponse((JSONObject) response);
                break;
            default:
                break;
        }
    }

    /**
     * handles the user profile received
     * constructs a profile from it
     *
     * @param response the response received
     */
    private void handleProfileResponse(JSONObject response) {
        // The parsed object is not used; the callback only signals that MyProfileModel has been
        // updated, and refreshProfile then redraws from it.
        addParser(new CocoonAsyncParser<>(MyProfileModel.class, response, new CocoonAsyncParser.ObjectResultListener() {
            @Override
            public void onParse(@Nullable Object object) {
                refreshProfile();
            }
        }));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Passing null removes every callback and message queued on mHandler, so a delayed
            // update cannot fire while the fragment is paused.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initChangeProfileInterface(this);
        // The profile is only re-requested when the stored user is flagged as changed; otherwise
        // the tab shows what is already stored.
        if (MyProfileModel.getCurrentUser().getHasProfileChanged()) {

            getProfile();
        }
    }

    /**
     * fetches user profile
     */
    private void getProfile() {
        CocoonJsonRequest.with("https://api.service.example/api/profiles/my/", this).
                headers(Utilities.getHeaders()).callAsync();
    }

    @Override
    public void onProfileChanged() {
        startHandler();
    }

    /**
     * starts the handler
     */
    private void startHandler() {
        // Each call creates a new Handler and replaces the field; the update runs 200 ms after the
        // change notification.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                onUpdateCreateClicked();
            }
        }, 200);
    }
}
