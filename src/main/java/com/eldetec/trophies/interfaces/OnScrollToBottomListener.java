package com.eldetec.trophies.interfaces;

/**
 * Told by AttributeDownloader when the profile screen should scroll down to its reviews.
 */
public interface OnScrollToBottomListener {
    void onScrollToBottom();
}
