package com.eldetec.trophies.interfaces;

/**
 * The number of games selected in an inventory picker.
 */
public interface OnInventoryListener {
    void onSelectedNumChanged(int number);
}
