/*
 * Lets the signed-in user edit their phone number, split into a country prefix and a local number,
 * and posts it to the profile endpoint. initViewsAndData fills both fields from the stored
 * profile. The prefix picker dialog rewrites the prefix through onCountryCodeSelected. The submit
 * button and the keyboard's done action both go through getPhoneNumber. When the server answers,
 * the stored profile is updated, RESULT_OK is set and a handler goes back after half a second
 * unless the activity is paused first; the prefix and number survive recreation through the saved
 * instance state.
 */
package com.eldetec.trophies.global_activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.utilities.CountryCodeDialog;
import com.eldetec.trophies.utilities.Utilities;

import net.obdanor.template.database.CountryModel;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberActivity extends CocoonActivity implements View.OnClickListener,CountryCodeDialog.CountryCodeListener,TextView.OnEditorActionListener {

    /**
     * The request is sent to this string minus its first character, while onResponse matches the
     * whole string as the request code, so both uses must share this one constant.
     */
    private static final String PROFILE_REQUEST = "1https://app.service.example/api/profiles/my/";
    private static final String NUMBER = "number";
    private static final String CODE = "code";

    private TextView countryCodeText;
    private EditText phoneNumberEditText;
    private String countryCode;
    private String number;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        initViewsAndData();

        // Restoring after initViewsAndData lets the saved text overwrite the values just loaded
        // from the profile.
        if(savedInstanceState != null)
            restoreLastState(savedInstanceState);

    }

    private void restoreLastState(Bundle savedInstanceState) {
        countryCode = savedInstanceState.getString(CODE,"");
        number = savedInstanceState.getString(NUMBER,"");

        countryCodeText.setText(countryCode);
        phoneNumberEditText.setText(number);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping pending callbacks stops the delayed back press from startHandler firing once
        // the activity has left the foreground.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        countryCode = countryCodeText.getText().toString();
        number = phoneNumberEditText.getText().toString();

        if(countryCode != null)
            outState.putString(CODE,countryCode);

        if(number != null)
            outState.putString(NUMBER,number);

        super.onSaveInstanceState(outState);
    }

    private void initViewsAndData() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        phoneNumberEditText = (EditText)findViewById(R.id.phoneNumberEditText);
        countryCodeText = (TextView) findViewById(R.id.countryCode);
        Button submitButton = (Button)findViewById(R.id.submitButton);

        submitButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        phoneNumberEditText.setOnEditorActionListener(this);
        MyProfileModel myProfileModel = MyProfileModel.getCurrentUser();
        // The prefix comes from the profile's country id first; the city's country code is tried
        // only when that gives an empty prefix, and a null along that chain is logged and leaves
        // the first value.
        countryCode = CountryModel.getPhonePrefix(myProfileModel.getCountryId());

        try {
            if (countryCode.isEmpty())
                if(myProfileModel.getCityModel() != null)
                countryCode = CountryModel.getPhonePrefix(myProfileModel.getCityModel().getCountryISO());
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        String phone_number = myProfileModel.getPhone_number();
        if(phone_number != null)
        {
            // The stored number includes the prefix, so removing it leaves only the local part for
            // editing; for example prefix "+44" and stored "+447700900123" show "7700900123".
            phone_number = phone_number.replace(countryCode,"");
            phoneNumberEditText.setText(phone_number);
        }
        // With an empty prefix the label keeps whatever text the layout gave it.
        if(!countryCode.isEmpty())
            countryCodeText.setText(countryCode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // toolbar navigation button has no id
            case View.NO_ID: {
                onBackPressed();
            }
                break;
            case  R.id.countryCode:{
               chooseCountryCode();
            }
                break;
            case R.id.submitButton:
                getPhoneNumber();
                break;
        }

    }

    private void getPhoneNumber() {
        countryCode = countryCodeText.getText().toString();
        number = phoneNumberEditText.getText().toString();

        // An empty number also clears the prefix, so the server gets an empty phone_number rather
        // than a bare prefix.
        if(number.isEmpty())
            countryCode = "";

        JSONObject jsonObject = new JSONObject();
        try {
            // Prefix and number are joined with nothing between them, so "+44" and "7700900123"
            // give "+447700900123".
            jsonObject.put("phone_number", countryCode + number);
            showTrophiesDialog();
            CocoonJsonRequest.with(PROFILE_REQUEST.substring(1),this)
                    .method(Request.Method.POST)
                    .headers(Utilities.getHeaders())
                    .jsonObject(jsonObject).callAsync();
        } catch (JSONException e) {
            e.printStackTrace();
            // The dialog shown above is hidden again if building the body fails, so the screen is
            // not left blocked.
            hideTrophiesDialog();
        }

    }

    private void chooseCountryCode() {
        CountryCodeDialog.with(this)
                .setCountryCodeListener(this)
                .show();
    }


    @Override
    public void onCountryCodeSelected(String code) {
        // The dialog hands back digits only; the plus sign is added here so the label and the
        // submitted value share the "+44" form.
        countryCode = "+" + code;
        countryCodeText.setText(countryCode);
    }

    @Override
    public <T> void onResponse(T tObject, String requestcode) {
        switch(requestcode){
            case PROFILE_REQUEST:
                handleProfileResponse((JSONObject) tObject);
                break;
        }

    }

    private void handleProfileResponse(JSONObject profileObject) {
        MyProfileModel myProfileModel = MyProfileModel.getCurrentUser();
        myProfileModel.updatePhoneNumber(profileObject);
        // RESULT_OK tells the caller the profile number changed before this screen closes.
        setResult(RESULT_OK);
        hideTrophiesDialog();
        Toast.makeText(this,getString(R.string.phone_changed),Toast.LENGTH_SHORT).show();
        startHandler();
    }

    private void startHandler() {
        handler = new Handler();
        // The half-second delay leaves the toast visible briefly before the activity goes back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        },500);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE){

            getPhoneNumber();

        }
        // Returning false leaves the event unconsumed, so the keyboard still runs its default done
        // handling after the submit starts.
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
