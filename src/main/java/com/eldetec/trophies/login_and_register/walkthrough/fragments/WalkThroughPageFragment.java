/*
 * Base for the walkthrough pages. Each subclass fixes its resources in a no-argument constructor,
 * so a page recreated by the fragment manager gets the same picture and text without any arguments
 * bundle.
 */
package com.eldetec.trophies.login_and_register.walkthrough.fragments;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;

/**
 * One walkthrough page: a picture and a line of text, given by the page's subclass.
 */
abstract class WalkThroughPageFragment extends Fragment {

    @DrawableRes
    private final int image;
    @StringRes
    private final int text;

    /**
     * Package-private, so only the page classes in this package can supply resource ids.
     */
    WalkThroughPageFragment(@DrawableRes int image, @StringRes int text) {
        this.image = image;
        this.text = text;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_walk_through_page, container, false);
        ((ImageView) rootView.findViewById(R.id.walkThroughImage)).setImageResource(image);
        ((TextView) rootView.findViewById(R.id.walkThroughText)).setText(text);
        return rootView;
    }
}
