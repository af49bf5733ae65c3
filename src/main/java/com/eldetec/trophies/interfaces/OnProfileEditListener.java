/*
 * Callbacks from the profile rows. Every tap method takes no arguments, so the listener fetches or
 * edits the value itself. The three switch methods pass the new checked state.
 */
package com.eldetec.trophies.interfaces;

/**
 * Taps and switches on the rows of ProfileAdapter.
 */
public interface OnProfileEditListener {
    void onUsernameClicked();

    void onEmailClicked();

    void onPasswordClicked();

    void onFirstNameClicked();

    void onLastNameClicked();

    void onCountryClicked();

    void onCityClicked();

    void onAddressClicked();

    void onPostCodeClicked();

    void onPhoneClicked();

    void onFacebookSwitched(boolean isChecked);

    void onPhoneSwitched(boolean isChecked);

    void onEmailSwitched(boolean isChecked);

    void onTermsAndConditionsClicked();

    void onPrivacyPolicyClicked();
}
