/*
 * Profile setup screen that keeps a single EditProfileFragment and tells it to refresh whenever
 * the downloader reports progress. The button forwards the tap to the fragment.
 */
package com.eldetec.trophies.login_and_register.activities;

import android.os.Bundle;
import android.view.View;

import com.eldetec.trophies.R;
import com.eldetec.trophies.global_fragments.EditProfileFragment;
import com.eldetec.trophies.interfaces.OnCitiesDownloadListener;
import com.eldetec.trophies.main_flow.activities.AttributeDownloader;

/**
 * Profile completion after the first sign-in. It hosts EditProfileFragment, downloads the
 * attributes the profile needs one after another, and its button sends the profile.
 */
public class CreateProfileActivity extends AttributeDownloader implements OnCitiesDownloadListener, View.OnClickListener {

    private EditProfileFragment editProfileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);
        // On a fresh start the fragment is added. After recreation the fragment manager has
        // already restored it, so it is looked up instead; adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            editProfileFragment = new EditProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.placeHolder, editProfileFragment).commit();
        } else {
            editProfileFragment = (EditProfileFragment) getSupportFragmentManager().findFragmentById(R.id.placeHolder);
        }
        findViewById(R.id.createProfile).setOnClickListener(this);
        // The listener is set before getAttributesSerial starts, so the download callbacks reach
        // this activity from the first page.
        listener = this;
        getAttributesSerial();
    }

    @Override
    public void onClick(View view) {
        editProfileFragment.onUpdateCreateClicked();
    }

    @Override
    public void onCitiesDownloaded() {
        editProfileFragment.refreshProfile();
    }

    @Override
    public void finishedSerialDownload() {
        editProfileFragment.refreshProfile();
    }

    @Override
    public void finishedMyTradesDownload() {

    }
}
