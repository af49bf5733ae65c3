/*
 * Feeds the walkthrough pager a fixed set of five fragment pages. Each page is built on its first
 * getItem call and kept in a SparseArray keyed by position. Later calls for that position return
 * the same instance instead of a new one.
 */
package com.eldetec.trophies.login_and_register.walkthrough;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.eldetec.trophies.login_and_register.walkthrough.fragments.WalkThroughFragmentFive;
import com.eldetec.trophies.login_and_register.walkthrough.fragments.WalkThroughFragmentFour;
import com.eldetec.trophies.login_and_register.walkthrough.fragments.WalkThroughFragmentOne;
import com.eldetec.trophies.login_and_register.walkthrough.fragments.WalkThroughFragmentThree;
import com.eldetec.trophies.login_and_register.walkthrough.fragments.WalkThroughFragmentTwo;

class WalkThroughPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGES_NUMBER = 5;

    /**
     * Cache of created pages. Entries are only ever added, so it holds at most five fragments.
     */
    private SparseArray<Fragment> sparseArray = new SparseArray<>();

    WalkThroughPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        // Only positions 0 to 4 get a fragment. Any other position leaves no entry, and get
        // returns null, but getCount keeps the pager inside that range.
        if (sparseArray.get(position) == null) {
            switch (position) {
                case 0:
                    sparseArray.put(position, new WalkThroughFragmentOne());
                    break;
                case 1:
                    sparseArray.put(position, new WalkThroughFragmentTwo());
                    break;
                case 2:
                    sparseArray.put(position, new WalkThroughFragmentThree());
                    break;
                case 3:
                    sparseArray.put(position, new WalkThroughFragmentFour());
                    break;
                case 4:
                    sparseArray.put(position, new WalkThroughFragmentFive());
                    break;
            }
        }
        return sparseArray.get(position);
    }

    @Override
    public int getCount() {
        return PAGES_NUMBER;
    }


}
