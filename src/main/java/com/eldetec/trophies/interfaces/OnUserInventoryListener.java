package com.eldetec.trophies.interfaces;

/**
 * A tap on a game of a user's games list.
 */
public interface OnUserInventoryListener {
    void onInventoryClicked(long inventoryId);
}
