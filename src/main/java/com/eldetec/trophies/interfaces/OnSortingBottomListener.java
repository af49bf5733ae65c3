package com.eldetec.trophies.interfaces;

/**
 * The sorting picked in SelectSortingBottomSheet, as its position in R.array.sorting_array.
 */
public interface OnSortingBottomListener {
    void onSortingSelected(int sortingType);
}
