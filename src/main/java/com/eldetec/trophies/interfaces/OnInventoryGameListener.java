package com.eldetec.trophies.interfaces;

/**
 * Delete swipes and taps on a row of my games.
 */
public interface OnInventoryGameListener {
    void onDeleteGame(long id, int position);

    void onGameClicked(long id);
}
