package com.eldetec.trophies.interfaces;

/**
 * Delete swipes and taps on a row of the wish list.
 */
public interface OnWishGameListener {
    void onDeleteWishGame(long id, int position);

    void onGameClicked(long gameId);
}
