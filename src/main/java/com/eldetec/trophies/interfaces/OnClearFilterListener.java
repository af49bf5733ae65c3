package com.eldetec.trophies.interfaces;

/**
 * Told when a selector sheet clears its filter.
 */
public interface OnClearFilterListener {

    enum ClearAttribute {
        Cities, Platforms, Genres
    }

    void onClear(ClearAttribute clearAttribute);
}
