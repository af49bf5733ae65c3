package com.eldetec.trophies.interfaces;

/**
 * The city picked in CitySelectorBottomSheet.
 */
public interface OnCityListener {
    void onCityClicked(long id);
}
