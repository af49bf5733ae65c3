package com.eldetec.trophies.interfaces;

/**
 * Taps on the sort and add buttons of AddGamesSortingView.
 */
public interface OnAddSortGameListener {
    void onSortGame();

    void onAddGame();
}
