/*
 * Lets the user change their password. The three fields are checked locally and then sent as a
 * POST with old_password, new_password1 and new_password2 and the app's headers. Either the
 * confirm button or the keyboard's done action on the last field runs the check. When the reply
 * arrives, the server's detail text is toasted and the screen closes 500 ms later through
 * successHandler, and onPause drops that pending close. Typed values survive re-creation through
 * the saved-state bundle.
 */
package com.eldetec.trophies.global_activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.utilities.Utilities;

import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends CocoonActivity implements View.OnClickListener,TextView.OnEditorActionListener {
    /**
     * Saved-state keys; only non-empty fields are stored, so setData skips any key that is
     * missing.
     */
    private static final String NEW_PASS_KEY = "new_pass_key";
    private static final String OLD_PASS_KEY = "old_pass_key";
    private static final String CONFIRM_PASS_KEY = "confirm_pass_key";
    /**
     * The leading 1 lines up with Request.Method.POST in changePassword. The response is
     * matched on this full string.
     */
    private static final String CHANGE_PASSWORD_REQUEST_CODE = "1https://app.gameswap.example/api/accounts/password/change/";

    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    /**
     * Created only when a reply arrives, so it is null until then, hence the null check in
     * onPause.
     */
    private Handler successHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initViewsAndData();
        // Runs after initViewsAndData because the fields must be found before text can be restored
        // into them.
        if (savedInstanceState!=null){
            setData(savedInstanceState);
        }
    }

    private void initViewsAndData(){
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        confirmPassword.setOnEditorActionListener(this);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    private void setData(Bundle savedInstanceState){
        if (savedInstanceState.getString(OLD_PASS_KEY) != null){
            oldPassword.setText(savedInstanceState.getString(OLD_PASS_KEY));
        }
        if (savedInstanceState.getString(NEW_PASS_KEY) != null){
            newPassword.setText(savedInstanceState.getString(NEW_PASS_KEY));
        }
        if (savedInstanceState.getString(CONFIRM_PASS_KEY) != null){
            confirmPassword.setText(savedInstanceState.getString(CONFIRM_PASS_KEY));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!oldPassword.getText().toString().isEmpty()){
            outState.putString(OLD_PASS_KEY,oldPassword.getText().toString());
        }
        if (!newPassword.getText().toString().isEmpty()){
            outState.putString(NEW_PASS_KEY,newPassword.getText().toString());
        }
        if (!confirmPassword.getText().toString().isEmpty()){
            outState.putString(CONFIRM_PASS_KEY,confirmPassword.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing all callbacks cancels the delayed onBackPressed, so if the screen pauses within
        // the 500 ms window, it stays open.
        if (successHandler!=null)
        successHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case View.NO_ID:
                onBackPressed();
                break;
            case R.id.confirm:
                checkInputs();
                break;
        }
    }

    /**
     * Passes only when all three fields are non-empty and the new password equals the
     * confirmation. Any failure, including an empty old password, shows the same mismatch toast;
     * for example, abc against abc followed by a space fails.
     */
    private void checkInputs(){
        if (!oldPassword.getText().toString().isEmpty() && !newPassword.getText().toString().isEmpty() // checks if passwords are the same
                && !confirmPassword.getText().toString().isEmpty() && newPassword.getText().toString().equals(confirmPassword.getText().toString())){
            changePassword();
        }else {
            Toast.makeText(this, getString(R.string.password_dont_match),Toast.LENGTH_SHORT).show();
        }
    }

    private void changePassword() {
        // Only the put calls can throw; when one does, no request is sent and the dialog is
        // hidden.
        try {
            JSONObject object = new JSONObject();
            object.put("old_password",oldPassword.getText().toString());
            object.put("new_password1",newPassword.getText().toString());
            object.put("new_password2",confirmPassword.getText().toString());
            showTrophiesDialog();
            CocoonJsonRequest.with("https://app.gameswap.example/api/accounts/password/change/",this)
                    .method(Request.Method.POST)
                    .headers(Utilities.getHeaders())
                    .jsonObject(object)
                    .callAsync();
        } catch (JSONException e) {
            e.printStackTrace();
            hideTrophiesDialog();
        }
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // Codes other than the change-password one are ignored here.
        switch (requestcode){
            case CHANGE_PASSWORD_REQUEST_CODE:
                hideTrophiesDialog();
                handleChangePassResponse((JSONObject) response);
                break;
        }
    }

    private void handleChangePassResponse(JSONObject response){
        // The reply's detail text is toasted first, and the back navigation is posted 500 ms
        // later.
        successHandler = new Handler();
        Toast.makeText(this, response.optString("detail"),Toast.LENGTH_SHORT).show();
        successHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        },500);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE){
            checkInputs();
        }
        // Returning false leaves the event unhandled, so the keyboard's default done behavior
        // still runs after the check.
        return false;
    }
}
