package com.eldetec.trophies.interfaces;

/**
 * A tap on the notify button of a wish game search result.
 */
public interface OnNotifyGameListener {
    void onNotify(long gameId, long platformId, int adapterPosition);
}
