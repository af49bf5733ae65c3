/*
 * Stand-in for CountryCodePicker (com.hbb20:ccp), which is served only built on AndroidX. It holds
 * what CountryCodeDialog uses: a selected calling code, and a child view with the app's id
 * rlClickConsumer whose click opens a list of countries. Calling codes come from libphonenumber,
 * country names from java.util.Locale.
 */
package com.hbb20;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends RelativeLayout {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    /**
     * Calling code digits without "+", e.g. "357" for Cyprus.
     */
    private String selectedCountryCode = "";
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The id is declared by the app (res/values/ids.xml) and looked up by name, so this class
        // imports no app class.
        View clickConsumer = new View(context);
        clickConsumer.setId(getResources().getIdentifier("rlClickConsumer", "id", context.getPackageName()));
        clickConsumer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryList();
            }
        });
        addView(clickConsumer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * nameCode is the ISO region code, e.g. "CY".
     */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        selectedCountryCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode));
    }

    /**
     * The list of countries has no search field, so there is no keyboard to pop up.
     */
    public void setKeyboardAutoPopOnSearch(boolean autoPop) {
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }

    /**
     * Lists every region libphonenumber supports by name, with its calling code. Picking one
     * selects its code and calls the listener.
     */
    private void showCountryList() {
        final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        final List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        final Collator collator = Collator.getInstance();
        Collections.sort(regions, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return collator.compare(countryName(first), countryName(second));
            }
        });
        String[] items = new String[regions.size()];
        for (int i = 0; i < items.length; i++) {
            String region = regions.get(i);
            items[i] = countryName(region) + " (+" + phoneNumberUtil.getCountryCodeForRegion(region) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedCountryCode = String.valueOf(phoneNumberUtil.getCountryCodeForRegion(regions.get(which)));
                        if (onCountryChangeListener != null) {
                            onCountryChangeListener.onCountrySelected();
                        }
                    }
                })
                .show();
    }

    private static String countryName(String region) {
        return new Locale("", region).getDisplayCountry();
    }
}
