package com.eldetec.trophies.interfaces;

/**
 * Taps on the buttons of InventoryPickerBottomView.
 */
public interface OnRequestInventoryActionListener {
    void onCommentClicked();

    void onCancelRequest();

    void onSubmitRequest();
}
