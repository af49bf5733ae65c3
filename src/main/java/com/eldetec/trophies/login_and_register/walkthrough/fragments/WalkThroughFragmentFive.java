/*
 * Last page: it only hands the fifth picture and caption to WalkThroughPageFragment.
 */
package com.eldetec.trophies.login_and_register.walkthrough.fragments;

import com.eldetec.trophies.R;

/**
 * Walkthrough page 5 of 5.
 */
public class WalkThroughFragmentFive extends WalkThroughPageFragment {

    public WalkThroughFragmentFive() {
        super(R.drawable.walk_through_5, R.string.walk_through_5);
    }
}
