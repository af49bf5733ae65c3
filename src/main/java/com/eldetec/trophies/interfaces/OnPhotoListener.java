package com.eldetec.trophies.interfaces;

/**
 * A tap on UserPhotoView.
 */
public interface OnPhotoListener {
    void onPhotoClicked();
}
