package com.eldetec.trophies.interfaces;

/**
 * The platform picked in PlatformSelectorBottomSheet.
 */
public interface OnPlatformListener {
    void onPlatformClicked(long id);
}
