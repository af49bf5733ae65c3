package com.eldetec.trophies.interfaces;

/**
 * Taps on the editable rows of AddGameAdapter.
 */
public interface OnGameDetailsListener {
    void onConditionClicked();

    void onPlatformClicked();

    void onCommentClicked();
}
