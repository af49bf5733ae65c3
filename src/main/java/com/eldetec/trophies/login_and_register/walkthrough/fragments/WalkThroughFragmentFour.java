/*
 * Fourth page: it hands its picture and caption resources to WalkThroughPageFragment.
 */
package com.eldetec.trophies.login_and_register.walkthrough.fragments;

import com.eldetec.trophies.R;

/**
 * Walkthrough page 4 of 5.
 */
public class WalkThroughFragmentFour extends WalkThroughPageFragment {

    public WalkThroughFragmentFour() {
        super(R.drawable.walk_through_4, R.string.walk_through_4);
    }
}
