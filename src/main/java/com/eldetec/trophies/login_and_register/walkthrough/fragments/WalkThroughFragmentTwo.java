/*
 * Second page: it gives WalkThroughPageFragment the second picture and caption resources.
 */
package com.eldetec.trophies.login_and_register.walkthrough.fragments;

import com.eldetec.trophies.R;

/**
 * Walkthrough page 2 of 5.
 */
public class WalkThroughFragmentTwo extends WalkThroughPageFragment {

    public WalkThroughFragmentTwo() {
        super(R.drawable.walk_through_2, R.string.walk_through_2);
    }
}
