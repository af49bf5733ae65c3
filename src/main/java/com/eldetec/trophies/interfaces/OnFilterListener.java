package com.eldetec.trophies.interfaces;

/**
 * Taps on the filter rows of ShowFiltersView.
 */
public interface OnFilterListener {
    void onLocationClicked();

    void onConsoleClicked();

    void onGenreClicked();
}
