package com.eldetec.trophies.interfaces;

/**
 * Taps on a games around card.
 */
public interface OnGameAroundListener {
    void onRequest(long inventoryId, long ownerId);

    void onHide(long inventoryId);

    void onInventoryGameClicked(long id, long ownerId);

    void onProfileClicked(long ownerId);
}
