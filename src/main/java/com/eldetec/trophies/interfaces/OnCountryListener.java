package com.eldetec.trophies.interfaces;

/**
 * The country picked in CountrySelectorBottomSheet, by its iso code.
 */
public interface OnCountryListener {
    void onCountrySelected(String iso);
}
