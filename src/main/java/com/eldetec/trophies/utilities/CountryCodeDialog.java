/*
 * Opens the country-code dialog of the CountryCodePicker library without placing a picker on
 * screen, and passes the chosen code to a listener. Callers build it with with(context), attach a
 * listener through the chained setter, then call show(). The picker reports each choice to
 * onCountrySelected, which forwards the selected code.
 */
package com.eldetec.trophies.utilities;

import android.content.Context;
import android.view.View;

import com.eldetec.trophies.R;
import com.hbb20.CountryCodePicker;

public class CountryCodeDialog implements CountryCodePicker.OnCountryChangeListener {
    private CountryCodePicker ccp;
    private CountryCodeListener countryCodeListener;

    public interface CountryCodeListener {
        void onCountryCodeSelected(String countryCode);
    }

    private CountryCodeDialog(Context context) {
        // The picker is created in code and hidden; it only hosts the library's dialog, which
        // starts on the country with name code CY.
        ccp = new CountryCodePicker(context, null, R.style.AppTheme);
        ccp.setDefaultCountryUsingNameCode("CY");
        ccp.setVisibility(View.INVISIBLE);
        ccp.setKeyboardAutoPopOnSearch(false);
        ccp.setOnCountryChangeListener(this);
    }


    public static CountryCodeDialog with(Context context) {
        return new CountryCodeDialog(context);
    }

    @Override
    public void onCountrySelected() {
        // A choice made while no listener is set is dropped.
        if (countryCodeListener != null)
            countryCodeListener.onCountryCodeSelected(ccp.getSelectedCountryCode());
    }


    public CountryCodeDialog setCountryCodeListener(CountryCodeListener countryCodeListener) {
        this.countryCodeListener = countryCodeListener;
        return this;
    }

    public void show() {
        // opens the picker's selection dialog by clicking its hidden click area
        ccp.findViewById(R.id.rlClickConsumer).performClick();
    }
}
