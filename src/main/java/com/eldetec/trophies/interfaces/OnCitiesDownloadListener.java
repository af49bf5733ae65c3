package com.eldetec.trophies.interfaces;

/**
 * Told by AttributeDownloader after a page of cities, or the profile, has been stored.
 */
public interface OnCitiesDownloadListener {
    void onCitiesDownloaded();
}
