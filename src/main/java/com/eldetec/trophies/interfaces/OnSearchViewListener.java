package com.eldetec.trophies.interfaces;

/**
 * Text and search action events of MySearchView.
 */
public interface OnSearchViewListener {
    void onTextChange(String text);

    void onTextChangeDelayed(String text);

    void onTextEmpty();

    void onSearchClicked(String text);
}
