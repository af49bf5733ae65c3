/*
 * Handles the edit actions raised by the profile list. Text fields open a one-field dialog,
 * country and city open bottom-sheet pickers, and password, phone and legal pages start their own
 * activities. Field edits, switch changes and picker results go through notifyModel. It writes the
 * change into the shared myProfileModel, saves it, reloads the current user, refreshes the
 * matching ProfileAdapter rows and, for most fields, tells the registered OnProfileChangeListener.
 * myProfileModel and profileAdapter must be assigned before any click arrives, because the
 * handlers use both without null checks. A finished phone change comes back through
 * onActivityResult instead.
 */
package com.eldetec.trophies.global_fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eldetec.trophies.R;
import com.eldetec.trophies.adapter.ProfileAdapter;
import com.eldetec.trophies.global_activities.AppPrivacyActivity;
import com.eldetec.trophies.global_activities.ChangePasswordActivity;
import com.eldetec.trophies.global_activities.ChangePhoneNumberActivity;
import com.eldetec.trophies.interfaces.OnCityListener;
import com.eldetec.trophies.interfaces.OnClearFilterListener;
import com.eldetec.trophies.interfaces.OnCountryListener;
import com.eldetec.trophies.interfaces.OnProfileChangeListener;
import com.eldetec.trophies.interfaces.OnProfileEditListener;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.CountryModel;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.utilities.CocoonFragment;

public class EditProfileHelperFragment extends CocoonFragment implements OnProfileEditListener, OnCountryListener, OnCityListener, OnClearFilterListener {
    /**
     * Field codes passed from the click handlers to showAlertWithEditText and notifyModel. They
     * are not adapter rows; notifyModel translates each code into a ProfileAdapter row constant.
     */
    public static final int POSITION_ADDRESS = 7;
    public static final int POSITION_CITY = 6;
    public static final int POSITION_COUNTRY = 5;
    public static final int POSITION_EMAIL = 1;
    public static final int POSITION_EMAIL_SW = 12;
    public static final int POSITION_FACEBOOK_SW = 10;
    public static final int POSITION_FIRST_NAME = 3;
    public static final int POSITION_LAST_NAME = 4;
    public static final int POSITION_PHONE = 9;
    public static final int POSITION_PHONE_SW = 11;
    public static final int POSITION_POST_CODE = 8;
    public static final int POSITION_USER_NAME = 0;
    /**
     * Bundle keys for the arguments handed to the city and country bottom sheets.
     */
    public static final String SELECTED_CITY = "selected_city";
    public static final String SELECTED_COUNTRY = "selected_country";
    /**
     * Holds the most recently shown edit dialog so notifyModel can dismiss it after saving. Each
     * call to showAlertWithEditText replaces it.
     */
    private AlertDialog alertDialog;
    /**
     * Request code for ChangePhoneNumberActivity, matched in onActivityResult.
     */
    public static final int CHANGE_PHONE_CODE = 96;
    /**
     * Working copy of the current user's profile. notifyModel and onActivityResult replace it with
     * a freshly loaded MyProfileModel.getCurrentUser().
     */
    public MyProfileModel myProfileModel;
    public OnProfileChangeListener onProfileChangeListener;
    /**
     * Receives notify(model, row) after every saved change so only the affected rows redraw.
     */
    public ProfileAdapter profileAdapter;

    @Override
    public <T> void onResponse(T response, String requestcode) {

    }

    /**
     * Keeps a single listener; a later call replaces the earlier one. With none set, notifyModel
     * skips the notification.
     */
    public void initChangeProfileInterface(OnProfileChangeListener onProfileChangeListener){
        this.onProfileChangeListener=onProfileChangeListener;
    }


    @Override
    public void onUsernameClicked() {
        // Unlike the other text fields, the username is passed without a null fallback.
        // showAlertWithEditText only fills the box when the value is non-null.
        showAlertWithEditText(getString(R.string.username),myProfileModel.getUsername(),POSITION_USER_NAME);
    }

    @Override
    public void onEmailClicked() {
        // A missing email becomes an empty string, so the dialog opens with an empty box that the
        // watcher still records.
        showAlertWithEditText(getString(R.string.email),myProfileModel.getEmail()!=null?myProfileModel.getEmail():"",POSITION_EMAIL);
    }

    @Override
    public void onPasswordClicked() {
        // Password changes bypass notifyModel entirely; the activity handles them itself.
        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
    }

    @Override
    public void onFirstNameClicked() {
        showAlertWithEditText(getString(R.string.first_name),
                myProfileModel.getFirst_name()!=null?myProfileModel.getFirst_name():"",POSITION_FIRST_NAME);
    }

    @Override
    public void onLastNameClicked() {
        showAlertWithEditText(getString(R.string.last_name),
                myProfileModel.getLast_name()!=null?myProfileModel.getLast_name():"",POSITION_LAST_NAME);
    }

    @Override
    public void onCountryClicked() {
        showCountryPicker();
    }

    @Override
    public void onCityClicked() {
        showCityPicker();
    }

    @Override
    public void onAddressClicked() {
        showAlertWithEditText(getString(R.string.address),
                myProfileModel.getAddress_line()!=null?myProfileModel.getAddress_line():"",POSITION_ADDRESS);
    }

    @Override
    public void onPostCodeClicked() {
        showAlertWithEditText(getString(R.string.post_code),
                myProfileModel.getPostcode()!=null?myProfileModel.getPostcode():"",POSITION_POST_CODE);
    }

    @Override
    public void onPhoneClicked() {
        // Before registration is complete, the phone screen opens only once a country is set;
        // otherwise a toast asks for a country first. After registration it opens directly. Either
        // way the result comes back to onActivityResult under CHANGE_PHONE_CODE.
        if (!myProfileModel.getProfile_registration_completed()) {
            if (myProfileModel.getCountryId() != null) {
                startActivityForResult(new Intent(getActivity(), ChangePhoneNumberActivity.class),CHANGE_PHONE_CODE);
            } else {
                Toast.makeText(getActivity(), getString(R.string.choose_counter_first), Toast.LENGTH_SHORT).show();
            }
        } else {
           startActivityForResult(new Intent(getActivity(), ChangePhoneNumberActivity.class),CHANGE_PHONE_CODE);
        }
    }

    @Override
    public void onFacebookSwitched(boolean state) {
        // Switch changes pass an empty text, because notifyModel reads only the boolean for the
        // switch codes.
        notifyModel("",state,POSITION_FACEBOOK_SW);
    }

    @Override
    public void onPhoneSwitched(boolean state) {
        notifyModel("",state,POSITION_PHONE_SW);
    }

    @Override
    public void onEmailSwitched(boolean state) {
        notifyModel("",state,POSITION_EMAIL_SW);

    }

    @Override
    public void onTermsAndConditionsClicked() {
        Intent termsIntent = new Intent(getActivity(), AppPrivacyActivity.class);
        // The rules_pdf_type extra carries TERMS_AND_CONDITIONS here. onPrivacyPolicyClicked sends
        // PRIVACY_POLICY under the same key, so one activity serves both entries.
        termsIntent.putExtra("rules_pdf_type", AppPrivacyActivity.TERMS_AND_CONDITIONS);
        startActivity(termsIntent);
    }

    @Override
    public void onPrivacyPolicyClicked() {
        Intent privacyIntent = new Intent(getActivity(), AppPrivacyActivity.class);
        privacyIntent.putExtra("rules_pdf_type", AppPrivacyActivity.PRIVACY_POLICY);
        startActivity(privacyIntent);
    }

    /**
     * alert for edit text details ( position , title and ttext to show are of type edittext)
     */
    private void showAlertWithEditText(String title, String text, int positionInAdapter) {
        // Inflated with no parent, since the AlertDialog becomes its container.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_edit_text, null);
        // One MyWatcher acts as both the text watcher and the OK-button listener, so the text it
        // last recorded is exactly what the OK click saves.
        MyWatcher myWatcher = new MyWatcher(title, positionInAdapter);
        EditText editText=((EditText) dialogView.findViewById(R.id.editText));
        editText.addTextChangedListener(myWatcher);
        // Focuses the box and forces the soft keyboard open so typing can start at once.
        // MyWatcher.onClick hides it again through the window's soft input mode.
        editText.requestFocus();
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Post codes get the phone keypad and email gets the email keyboard. Every other field
        // keeps the input type set in the layout.
        if (positionInAdapter==POSITION_POST_CODE)
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        if (positionInAdapter==POSITION_EMAIL)
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        if(text!=null){
            editText.setText(text);
            // Places the cursor after the existing text.
            editText.setSelection(text.length());
        }
        // The layout's own OK button is the only commit path. Closing the dialog any other way
        // leaves the model untouched.
        dialogView.findViewById(R.id.okButton).setOnClickListener(myWatcher);
        alertDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).setTitle(title).setView(dialogView).create();
        alertDialog.show();
    }

    /**
     * common method to change any value in cached profile model
     * @param text SHOULD BE A EMPTY STRING IF VALUE IS NOT STRING ( LIKE A CITY OR COUNTRY)
     * @param value USE FALSE IF NO BOOLEAN VALUE I NEEDED
     * @param positionInAdapter to identify which field you need to chane in profile model
     */
    private void notifyModel(String text, boolean value, int positionInAdapter) {
        // Adapter rows are 0 for username and email, 1 for the names, 2 for country, city, address
        // and post code, 3 for phone, and 5 to 7 for the three switches. Only cases that set
        // notifyParentToUpdateProfile reach the parent listener; country and phone changes do not.
        int convertedPositionAdapter = ProfileAdapter.A_POSITION_NAME_EMAIL;
        // Set only by the cases whose changes the parent listener must hear about.
        boolean notifyParentToUpdateProfile=false;
        // For country and city, the model was already updated by setSelectedCountry or
        // setSelectedCity before this call. Those cases only choose the row and, for city, set the
        // changed flag.
        switch (positionInAdapter) {
            case POSITION_USER_NAME:
                myProfileModel.setUsername(text);
                // Username, names, address, post code and city set a matching changed flag
                // alongside the value. Email, phone, country and the switches set none here.
                myProfileModel.setUsername_changed(true);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_NAME_EMAIL;
                notifyParentToUpdateProfile = true;
                break;
            case POSITION_FIRST_NAME:
                myProfileModel.setFirst_name(text);
                myProfileModel.setFirst_name_changed(true);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_NAMES;
                notifyParentToUpdateProfile = true;
                break;
            case POSITION_LAST_NAME:
                myProfileModel.setLast_name(text);
                myProfileModel.setLast_name_changed(true);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_NAMES;
                notifyParentToUpdateProfile = true;
                break;
            case POSITION_COUNTRY:
                convertedPositionAdapter = ProfileAdapter.A_POSITION_LOCATION;
                break;
            case POSITION_CITY:
                convertedPositionAdapter = ProfileAdapter.A_POSITION_LOCATION;
                notifyParentToUpdateProfile = true;
                myProfileModel.setCityChanged(true);
                break;
            case POSITION_ADDRESS:
                myProfileModel.setAddress_line(text);
                myProfileModel.setAddress_line_changed(true);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_LOCATION;
                notifyParentToUpdateProfile = true;
                break;
            case POSITION_POST_CODE:
                myProfileModel.setPostcode(text);
                myProfileModel.setPostcode_change(true);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_LOCATION;
                notifyParentToUpdateProfile = true;
                break;
            case POSITION_PHONE:
                myProfileModel.setPhone_number(text);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_MOBILE;
                break;
            case POSITION_FACEBOOK_SW:
                myProfileModel.setAllow_facebook(value);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_FACEBOOK_SW;
                notifyParentToUpdateProfile = true;
                break;
            case POSITION_PHONE_SW:
                myProfileModel.setAllow_phone_number(value);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_PHONE_SW;
                notifyParentToUpdateProfile = true;
                break;
            case POSITION_EMAIL_SW:
                myProfileModel.setAllow_email(value);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_EMAIL_SW;
                notifyParentToUpdateProfile = true;
                break;
            case POSITION_EMAIL:
                myProfileModel.setEmail(text);
                convertedPositionAdapter = ProfileAdapter.A_POSITION_NAME_EMAIL;
                notifyParentToUpdateProfile = true;
                break;
            // An unknown code changes nothing, but still saves and refreshes the
            // A_POSITION_NAME_EMAIL row, since that is the initial value of
            // convertedPositionAdapter.
            default:
                break;

        }
        // Saving must come before the reload; reloading first would replace the model with the
        // stored copy and lose the edit.
        myProfileModel.save();
        myProfileModel =MyProfileModel.getCurrentUser();
        // Null when no dialog has been shown yet, for example when the first change comes from a
        // switch or a picker.
        if(alertDialog!=null)
            alertDialog.dismiss();
        // Redraws the row chosen above from the reloaded model.
        profileAdapter.notify(myProfileModel, convertedPositionAdapter);
        // address changes also refresh the item after the address block
        if(convertedPositionAdapter==ProfileAdapter.A_POSITION_LOCATION){
            profileAdapter.notify(myProfileModel,ProfileAdapter.A_POSITION_MOBILE);
        }

        //Notify the activity to notify its user profile change listener to let the fragments know profile has changed
        if (onProfileChangeListener != null && notifyParentToUpdateProfile) {
            onProfileChangeListener.onProfileChanged();
        }



    }

    /**
     * show country picker
     */
    private void showCountryPicker() {
        // Clears the DAO session's cached entities so later reads load fresh rows from the
        // database.
        CocoonApplication.getInstance().getDaoSession().clear();
        Bundle fragArgs=new Bundle();
        // Before registration is complete, the preselected country is the stored country id.
        // Afterwards it is the ISO code of the city's country, or an empty string when no city
        // model exists.
        if(!myProfileModel.getProfile_registration_completed())
            fragArgs.putString(SELECTED_COUNTRY,myProfileModel.getCountryId());
        else
            fragArgs.putString(SELECTED_COUNTRY, myProfileModel.getCityModel()!=null
                    ?myProfileModel.getCityModel().getCountryISO():"");
        BottomSheetDialogFragment countrySheet = new CountrySelectorBottomSheet();
        countrySheet.setArguments(fragArgs);
        // Shown through the child fragment manager. The picked values arrive in onCountrySelected
        // and onCityClicked(long), which this fragment implements for OnCountryListener and
        // OnCityListener.
        countrySheet.show(getChildFragmentManager(), countrySheet.getTag());
    }

    /**
     * show city picker
     */
    private void showCityPicker() {
        // The city picker opens only once a country is set; otherwise the user is told to pick a
        // country.
        if (myProfileModel.getCountryId() == null) {
            showUserMustSelectCountry();
        } else {
            Bundle fragArgs = new Bundle();
            // Sends -1 when no city has been chosen yet.
            fragArgs.putLong(SELECTED_CITY, myProfileModel.getCityId()!=null?myProfileModel.getCityId():-1);
            BottomSheetDialogFragment citySheet = new CitySelectorBottomSheet();
            citySheet.setArguments(fragArgs);
            citySheet.show(getChildFragmentManager(), citySheet.getTag());
        }
    }

    private void showUserMustSelectCountry() {
        Toast.makeText(getContext(), getString(R.string.must_select_country), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful phone change matters. The profile is reloaded from storage and just
        // the mobile row redraws; the parent listener is not called for this path.
        if(resultCode==Activity.RESULT_OK&&requestCode==CHANGE_PHONE_CODE) {
            myProfileModel=MyProfileModel.getCurrentUser();
            profileAdapter.notify(myProfileModel,ProfileAdapter.A_POSITION_MOBILE);
        }
    }

    /**
     * country selector listener
     */
    @Override
    public void onCountrySelected(String iso) {
        // The phone number is replaced with the new country's prefix when it is missing or at most
        // four characters long. A number holding only a prefix therefore follows the country: +44
        // (length 3) is replaced, while +4412345 (length 8) is kept.
        myProfileModel.setSelectedCountry(iso);
        if (myProfileModel.getPhone_number() == null) {
            myProfileModel.setPhone_number(CountryModel.getPhonePrefix(iso));
        } else if(myProfileModel.getPhone_number().length()<=4){
            myProfileModel.setPhone_number(CountryModel.getPhonePrefix(iso));
        }
        // The phone prefix written above is persisted by the save inside notifyModel, together
        // with the country.
        notifyModel("",false,POSITION_COUNTRY);
    }

    /**
     * city selector listener
     */
    @Override
    public void onCityClicked(long id) {
        // This overload receives the city id picked in the city sheet. The no-argument
        // onCityClicked only opens that sheet.
        myProfileModel.setSelectedCity(id);
        notifyModel("",false,POSITION_CITY);
    }

    @Override
    public void onClear(ClearAttribute clearAttribute) {

    }


    /**
     * private class to listen to changes in alertDialog edit text
     */
    private class MyWatcher implements TextWatcher, View.OnClickListener {
        String tag;
        int positionInAdapter;
        String text;

        MyWatcher(String tag, int positionInAdapter) {
            this.tag = tag;
            this.positionInAdapter = positionInAdapter;

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Stores the whole current content, not just the changed span.
            text = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void onClick(View view) {
            // Switches the activity window to keep the soft keyboard hidden before the value is
            // checked.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // A username needs at least 5 characters: abcd shows a toast and keeps the dialog
            // open. Other fields save any non-null text, including an empty string, which clears
            // the field.
            if(positionInAdapter==POSITION_USER_NAME&&(text==null||text.isEmpty()||text.length()<5)){
                Toast.makeText(getActivity(), getString(R.string.username_5_letters), Toast.LENGTH_SHORT).show();
            } else if (text != null) {
                notifyModel(text,false,positionInAdapter);
            }
        }
    }
}
