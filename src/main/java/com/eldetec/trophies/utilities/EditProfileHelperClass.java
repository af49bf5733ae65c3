/*
 * Provides the profile editing callbacks for an activity that has assigned myProfileModel and
 * profileAdapter, since almost every callback dereferences one of them. Text fields open an alert
 * dialog with an EditText, and a MyWatcher records what is typed. The dialog's OK button passes
 * that text to notifyModel, which writes it into myProfileModel, dismisses the dialog and tells
 * profileAdapter which section to refresh. Privacy switches call notifyModel directly without a
 * dialog. Password and phone changes open their own activities, and a successful phone change
 * reloads the current user into the model.
 */
package com.eldetec.trophies.utilities;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eldetec.trophies.R;
import com.eldetec.trophies.adapter.ProfileAdapter;
import com.eldetec.trophies.global_activities.ChangePasswordActivity;
import com.eldetec.trophies.global_activities.ChangePhoneNumberActivity;
import com.eldetec.trophies.interfaces.OnPhotoListener;
import com.eldetec.trophies.interfaces.OnProfileEditListener;

import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.utilities.CocoonActivity;

/**
 * Implements both listener interfaces so that profile rows send their clicks and switch changes to
 * this activity.
 */
public class EditProfileHelperClass extends CocoonActivity implements OnProfileEditListener, OnPhotoListener
{
    /**
     * The model is edited in place by notifyModel and handed whole to the adapter;
     * onActivityResult replaces it after a phone change.
     */
    public MyProfileModel myProfileModel;
    public ProfileAdapter profileAdapter;
    /**
     * Holds the most recently shown edit dialog; notifyModel dismisses it whenever it is non-null,
     * including on switch changes.
     */
    private AlertDialog alertDialog;

    /**
     * Request code that onActivityResult matches to recognise a finished
     * ChangePhoneNumberActivity.
     */
    public static final int CHANGE_PHONE_CODE = 96;


    /**
     * These keys select a case in notifyModel and are not the section values passed to the
     * adapter. notifyModel maps several of them to the same section. Password, country and city
     * have no case there.
     */
    public static final int POSITION_USER_NAME = 0;
    public static final int POSITION_EMAIL = 1;
    public static final int POSITION_PASSWORD = 2;
    public static final int POSITION_FIRST_NAME = 3;
    public static final int POSITION_LAST_NAME = 4;
    public static final int POSITION_COUNTRY = 5;
    public static final int POSITION_CITY = 6;
    public static final int POSITION_ADDRESS = 7;
    public static final int POSITION_POST_CODE = 8;
    public static final int POSITION_PHONE = 9;
    public static final int POSITION_FACEBOOK_SW = 10;
    public static final int POSITION_PHONE_SW = 11;
    public static final int POSITION_EMAIL_SW = 12;


    @Override
    public void onPhotoClicked()
    {

    }

    @Override
    public void onUsernameClicked()
    {
        // The username is passed without a null check; showAlertWithEditText skips pre-filling
        // when the text is null.
        showAlertWithEditText(getString(R.string.username), myProfileModel.getUsername(), POSITION_USER_NAME);
    }


    @Override
    public void onEmailClicked()
    {
        // A missing email becomes an empty string, so the dialog opens empty instead of skipping
        // pre-fill.
        showAlertWithEditText(getString(R.string.email), myProfileModel.getEmail()!=null?myProfileModel.getEmail():"", POSITION_EMAIL);
    }

    @Override
    public void onPasswordClicked()
    {
        // The password is changed in a separate screen whose result is not handled here.
        startActivity(new Intent(this, ChangePasswordActivity.class));

    }

    @Override
    public void onFirstNameClicked()
    {
        showAlertWithEditText(getString(R.string.first_name), myProfileModel.getFirst_name()!=null?myProfileModel.getFirst_name():"", POSITION_FIRST_NAME);

    }

    @Override
    public void onLastNameClicked()
    {
        showAlertWithEditText(getString(R.string.last_name), myProfileModel.getLast_name()!=null?myProfileModel.getLast_name():"", POSITION_LAST_NAME);

    }

    @Override
    public void onCountryClicked()
    {
        showCountryPicker();
    }

    @Override
    public void onCityClicked()
    {
        showCityPicker();
    }

    @Override
    public void onAddressClicked()
    {
        showAlertWithEditText(getString(R.string.address), myProfileModel.getAddress_line()!=null?myProfileModel.getAddress_line():"",POSITION_ADDRESS);

    }

    @Override
    public void onPostCodeClicked()
    {
        showAlertWithEditText(getString(R.string.post_code), myProfileModel.getPostcode()!=null?myProfileModel.getPostcode():"", POSITION_POST_CODE);

    }

    @Override
    public void onPhoneClicked()
    {

        // The result comes back to onActivityResult under CHANGE_PHONE_CODE.
        startActivityForResult(new Intent(this, ChangePhoneNumberActivity.class), CHANGE_PHONE_CODE);

    }

    @Override
    public void onFacebookSwitched(boolean isChecked)
    {
        // Switches commit immediately; the empty text is ignored for switch positions, which read
        // only isChecked.
        notifyModel("", isChecked, POSITION_FACEBOOK_SW);
    }

    @Override
    public void onPhoneSwitched(boolean isChecked)
    {
        notifyModel("", isChecked, POSITION_PHONE_SW);
    }

    @Override
    public void onEmailSwitched(boolean isChecked)
    {
        notifyModel("", isChecked, POSITION_EMAIL_SW);
    }

    @Override
    public void onTermsAndConditionsClicked()
    {

    }

    @Override
    public void onPrivacyPolicyClicked()
    {

    }

    @Override
    public <T> void onResponse(T response, String requestcode)
    {

    }

    private void showAlertWithEditText(String tag, String text, int positionInAdapter)
    {
        // The inflated layout must contain the views editText and okButton, which are looked up
        // below.
        View mView = LayoutInflater.from(this).inflate(R.layout.alert_edit_text, null);


        // A single MyWatcher is both the text listener and the OK click listener, so the text it
        // records is what OK commits for this field.
        MyWatcher myWatcher=new MyWatcher(tag, positionInAdapter);
        EditText editText = mView.findViewById(R.id.editText);
        // The listener is attached before setText below, so the pre-filled value is recorded too.
        // Pressing OK without editing therefore commits the existing value.
        editText.addTextChangedListener(myWatcher);
        editText.requestFocus();
        // Forces the soft keyboard open so the user can type straight away; MyWatcher.onClick
        // hides it again.
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        if (positionInAdapter==POSITION_POST_CODE)
        {
            // Post codes get the phone keypad, which offers digits and a few symbols.
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // With null text nothing is pre-filled and the watcher's text stays null until the user
        // types, so OK does nothing before then.
        if (text != null)
        {
            editText.setText(text);
            // Places the caret after the existing text.
            editText.setSelection(text.length());
        }

        mView.findViewById(R.id.okButton).setOnClickListener(myWatcher);

        // The dialog has no buttons of its own; committing happens only through the layout's
        // okButton.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this)
                .setView(mView)
                .setTitle(tag)
                .setView(mView);
        // Kept in the field so that notifyModel can dismiss it after committing.
        alertDialog = mBuilder.create();
        alertDialog.show();



    }

    /**
     * For example, POSITION_POST_CODE with text "1234" calls setPostcode("1234") and selects
     * A_POSITION_LOCATION. A position with no case leaves the model untouched but still refreshes
     * the A_POSITION_NAME_EMAIL default.
     */
    private void notifyModel(String text, boolean isSwitched, int positionInAdapter)
    {
        // position of the adapter section that shows the edited field
        int convertedPositionAdapter=ProfileAdapter.A_POSITION_NAME_EMAIL;
        switch (positionInAdapter)
        {
            case POSITION_USER_NAME:
                myProfileModel.setUsername(text);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_NAME_EMAIL;
                break;

            case POSITION_EMAIL:
                myProfileModel.setEmail(text);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_NAME_EMAIL;
                break;

            case POSITION_FIRST_NAME:
                myProfileModel.setFirst_name(text);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_NAMES;
                break;

            case POSITION_LAST_NAME:
                myProfileModel.setLast_name(text);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_NAMES;
                break;

            case POSITION_ADDRESS:
                myProfileModel.setAddress_line(text);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_LOCATION;
                break;

            case POSITION_POST_CODE:
                myProfileModel.setPostcode(text);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_LOCATION;
                break;

            case POSITION_PHONE:
                myProfileModel.setPhone_number(text);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_MOBILE;
                break;

            case POSITION_FACEBOOK_SW:
                myProfileModel.setAllow_facebook(isSwitched);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_FACEBOOK_SW;
                break;

            case POSITION_PHONE_SW:
                myProfileModel.setAllow_phone_number(isSwitched);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_PHONE_SW;
                break;

            case POSITION_EMAIL_SW:
                myProfileModel.setAllow_email(isSwitched);
                convertedPositionAdapter=ProfileAdapter.A_POSITION_EMAIL_SW;
                break;


        }
        // The field is null until the first text dialog opens, which can happen after a switch has
        // already been toggled.
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
        // The adapter receives the whole model together with the one section it should redraw.
        profileAdapter.notify(myProfileModel , convertedPositionAdapter);
    }

    private void showCountryPicker()
    {

    }

    private void showCityPicker()
    {
    }


    /**
     * Records the latest EditText contents, and on OK commits them for the field position it was
     * created with.
     */
    private class MyWatcher implements TextWatcher, View.OnClickListener
    {
        String tag, text;
        int positionInAdapter;

        MyWatcher(String tag, int positionInAdapter)
        {
            this.tag = tag;
            this.positionInAdapter = positionInAdapter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The field is overwritten on every change, so it always holds the full current
            // contents and never a delta.
            text = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void onClick(View v)
        {
            // Hides the keyboard that showAlertWithEditText forced open.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Text is null only if the field never changed, meaning it was neither pre-filled nor
            // typed into; an emptied field commits "".
            if (text != null)
            {
                notifyModel(text, false, positionInAdapter);
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The new number is read back from the current user, not from data.
        if (resultCode == RESULT_OK && requestCode == CHANGE_PHONE_CODE)
        {
            // Reassigning the field means later edits write to the reloaded object, and the
            // adapter is given that same instance.
            myProfileModel = MyProfileModel.getCurrentUser();
            profileAdapter.notify(myProfileModel, ProfileAdapter.A_POSITION_MOBILE);
        }
    }


}
