/*
 * Shows the current user's profile in an editable list and posts edits to the profile endpoint.
 * onCreateView loads MyProfileModel.getCurrentUser() into a ProfileAdapter, and
 * onUpdateCreateClicked validates or collects the fields, shows a progress dialog and sends a
 * POST. The reply, matched by request code in onResponse, updates the stored user, redraws the
 * list and hides the dialog. When the host is CreateProfileActivity, it then opens
 * AccountCreatedActivity in a fresh task. rootView, myProfileModel, profileAdapter and the dialog
 * helpers are inherited from EditProfileHelperFragment.
 */
package com.eldetec.trophies.global_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.adapter.ProfileAdapter;
import com.eldetec.trophies.interfaces.OnProfileEditListener;
import com.eldetec.trophies.login_and_register.activities.AccountCreatedActivity;
import com.eldetec.trophies.login_and_register.activities.CreateProfileActivity;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.database.CityModel;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONObject;

public class EditProfileFragment extends EditProfileHelperFragment implements OnProfileEditListener, CocoonAsyncParser.ResultListener<CityModel> {
    /**
     * Request code compared in onResponse to pick out the profile update reply.
     */
    private static final String PROFILE_REQUEST = "1https://app.gamehub.example/api/profiles/my/";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept in a field and not cleared here, so the layout is inflated and the
        // profile read only the first time. Later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_fragment_edit_profile, container, false);
            myProfileModel = MyProfileModel.getCurrentUser();
            initViewAndData();
        }
        return rootView;
    }

    private void initViewAndData() {

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        profileAdapter = new ProfileAdapter(getActivity(), myProfileModel, this);
        recyclerView.setAdapter(profileAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from a fresh read of the current user without replacing myProfileModel, unlike
        // refreshProfile.
        if (profileAdapter != null)
            profileAdapter.refreshAdapter(MyProfileModel.getCurrentUser());
    }

    public void refreshProfile() {
        myProfileModel = MyProfileModel.getCurrentUser();
        if (profileAdapter != null)
            profileAdapter.refreshAdapter(myProfileModel);
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // super runs first, so the helper fragment sees every response before the request code is
        // matched here.
        super.onResponse(response, requestcode);
        switch (requestcode) {
            case PROFILE_REQUEST:
                handleProfileResponse((JSONObject) response);
                break;
        }
    }

    private void handleProfileResponse(JSONObject response) {
        // Writes the server's JSON into the stored current user before refreshProfile re-reads it,
        // so the list shows the saved values.
        MyProfileModel.getCurrentUser().update(response);
        refreshProfile();
        // Closes the dialog opened in updateProfile.
        hideTrophiesDialog();
        checkParentActivity();
    }

    private void checkParentActivity() {
        try {
            if (getActivity() instanceof CreateProfileActivity) {
                gotToNextStep();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void gotToNextStep() {
        Intent intent = new Intent(getActivity(), AccountCreatedActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the existing task, so Back does not return to
        // profile creation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }


    @Override
    public void onParse(@Nullable List<CityModel> result) {
        // The parsed cities are not used here; only the progress dialog is closed.
        hideTrophiesDialog();
    }

    public void onUpdateCreateClicked() {
        checkInput();
    }

    private void checkInput() {
        if (!myProfileModel.getProfile_registration_completed()) {
            try {
                // checkFields returns the JSON to send, or null, in which case nothing is sent. A
                // NullPointerException from it is treated as a missing e-mail and reported through
                // requestEmail.
                JSONObject jsonObject = myProfileModel.checkFields(getActivity());
                if (jsonObject != null) {
                    updateProfile(jsonObject);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                requestEmail();
            }
        } else {
            // A completed profile sends its changed fields, the e-mail and the sharing switches. A
            // null result means no request and no progress dialog.
            JSONObject jsonObject = myProfileModel.getOnlyUpdatedFieldsJsonObject();
            if (jsonObject != null)
                updateProfile(jsonObject);

        }
    }

    private void requestEmail() {
        // getActivity is null once the fragment is detached, and then the toast is skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.email_mandatory), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateProfile(JSONObject jsonObject) {
        // This dialog is closed in handleProfileResponse once the reply arrives.
        showTrophiesDialog();

        // POSTs the JSON asynchronously with the shared headers from Utilities and passes this
        // fragment to the request.
        CocoonJsonRequest.with("https://app.gamehub.example/api/profiles/my/", this)
                .method(Request.Method.POST).jsonObject(jsonObject).headers(Utilities.getHeaders()).callAsync();
    }

}
