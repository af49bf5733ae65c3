/*
 * Runs sign-in as a chain of requests. The login POST returns a token, the profile GET uses that
 * token, and the profile is parsed and stored with it. The countries GET follows, and once the
 * countries are stored the screen moves on. Each reply comes back through onResponse under a
 * request code and is routed to the next step. The progress dialog shown at login stays up through
 * the whole chain and is hidden only in the last step.
 */
package com.eldetec.trophies.login_and_register.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.eldetec.trophies.LauncherActivity;
import com.eldetec.trophies.R;
import com.eldetec.trophies.utilities.Constants;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.database.CountryModel;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with e-mail and password. On success it stores the profile with the token, downloads
 * the countries and goes where the launcher would send this user.
 */
public class WelcomeActivity extends CocoonActivity implements View.OnClickListener {
    /**
     * Replies are keyed by the HTTP method digit followed by the URL (Volley's POST is 1, GET is
     * 0). Each constant must therefore match the method its call is made with.
     */
    private static final String LOGIN_REQUEST = "1" + Constants.ApiCallUrls.LOGIN;
    private static final String PROFILE_REQUEST = "0" + Constants.ApiCallUrls.PROFILES_MY;
    private static final String COUNTRIES_REQUEST = "0" + Constants.ApiCallUrls.COUNTRIES;

    private EditText email;
    private EditText password;
    /**
     * The token from the login reply, stored with the profile once it arrives.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.signIn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signIn:
                checkInputs();
                break;
        }
    }

    private void checkInputs() {
        // The email is trimmed both for this check and when it is sent. The password is checked
        // and sent as typed, so a password made only of spaces passes.
        if (email.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
            showAlertDialog(null, getString(R.string.fill_email_and_password), null);
        } else {
            login();
        }
    }

    private void login() {
        try {
            JSONObject object = new JSONObject();
            object.put(Constants.JsonObjects.EMAIL, email.getText().toString().trim());
            object.put(Constants.JsonObjects.PASSWORD, password.getText().toString());
            showTrophiesDialog();
            CocoonJsonRequest.with(Constants.ApiCallUrls.LOGIN, this).method(Request.Method.POST).jsonObject(object).callAsync();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        switch (requestcode) {
            case LOGIN_REQUEST:
                token = ((JSONObject) response).optString(Constants.Headers.KEY);
                // The new token is passed in explicitly because the profile, which it is stored
                // with, has not arrived yet.
                CocoonJsonRequest.with(Constants.ApiCallUrls.PROFILES_MY, this).headers(Utilities.getHeaders(token)).callAsync();
                break;
            case PROFILE_REQUEST:
                handleProfileResponse((JSONObject) response);
                break;
            case COUNTRIES_REQUEST:
                handleCountriesResponse((JSONObject) response);
                break;
        }
    }

    private void handleProfileResponse(JSONObject response) {
        // The token goes to the parser so it is saved together with the profile. The countries
        // call is made only after this parse and uses the no-argument headers.
        addAsyncTask(new CocoonAsyncParser<MyProfileModel>(MyProfileModel.class, response, new CocoonAsyncParser.ObjectResultListener<MyProfileModel>() {
            @Override
            public void onParse(@Nullable MyProfileModel result) {
                CocoonJsonRequest.with(Constants.ApiCallUrls.COUNTRIES, WelcomeActivity.this).headers(Utilities.getHeaders()).callAsync();
            }
        }, token));
    }

    private void handleCountriesResponse(JSONObject response) {
        // Countries arrive under the results key. The screen waits for their parse before leaving,
        // so the next activity finds them stored.
        addAsyncTask(new CocoonAsyncParser<CountryModel>(CountryModel.class, response.optJSONArray("results"), new CocoonAsyncParser.ResultListener<CountryModel>() {
            @Override
            public void onParse(@Nullable List<CountryModel> result) {
                hideTrophiesDialog();
                // The same target LauncherActivity.getLoginState gives AccountCreatedActivity. The
                // sign-in screen finishes, so back does not return to it.
                startActivity(new Intent(WelcomeActivity.this, LauncherActivity.getLoginState()));
                finish();
            }
        }));
    }
}
