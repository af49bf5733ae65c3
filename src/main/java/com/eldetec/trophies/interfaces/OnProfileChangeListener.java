package com.eldetec.trophies.interfaces;

/**
 * Told by EditProfileHelperFragment when the profile has changed.
 */
public interface OnProfileChangeListener {
    void onProfileChanged();
}
