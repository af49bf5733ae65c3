/*
 * Third page: it supplies its picture and caption resources to WalkThroughPageFragment.
 */
package com.eldetec.trophies.login_and_register.walkthrough.fragments;

import com.eldetec.trophies.R;

/**
 * Walkthrough page 3 of 5.
 */
public class WalkThroughFragmentThree extends WalkThroughPageFragment {

    public WalkThroughFragmentThree() {
        super(R.drawable.walk_through_3, R.string.walk_through_3);
    }
}
