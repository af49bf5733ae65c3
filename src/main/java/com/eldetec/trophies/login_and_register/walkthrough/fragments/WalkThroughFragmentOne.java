/*
 * First page: it passes picture and caption resource ids to WalkThroughPageFragment.
 */
package com.eldetec.trophies.login_and_register.walkthrough.fragments;

import com.eldetec.trophies.R;

/**
 * Walkthrough page 1 of 5.
 */
public class WalkThroughFragmentOne extends WalkThroughPageFragment {

    public WalkThroughFragmentOne() {
        super(R.drawable.walk_through_1, R.string.walk_through_1);
    }
}
