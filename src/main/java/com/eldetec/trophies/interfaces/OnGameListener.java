package com.eldetec.trophies.interfaces;

/**
 * A tap on a game search result.
 */
public interface OnGameListener {
    void onGameClick(Long gameId);
}
