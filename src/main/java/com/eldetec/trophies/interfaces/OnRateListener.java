package com.eldetec.trophies.interfaces;

/**
 * The number of cups tapped in RatingBarView.
 */
public interface OnRateListener {
    void onRate(int cups);
}
