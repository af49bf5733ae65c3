/*
 * Supplies the two tabs of the profile pager: position 0 is ProfileTabFragment and position 1 is
 * ReviewsFragment, each titled from the array given to the constructor. Tab fragments are created
 * lazily in getItem and cached by position. destroyItem drops them from the cache, so a later
 * getItem builds a fresh instance.
 */
package com.eldetec.trophies.main_flow.fragments.my_profile.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.eldetec.trophies.main_flow.fragments.my_profile.tabs.ProfileTabFragment;
import com.eldetec.trophies.main_flow.fragments.my_profile.tabs.reviews.ReviewsFragment;

/**
 * <p>
 * the adapter for the fragment {@link com.eldetec.trophies.main_flow.fragments.my_profile.MyProfileFragment } as a view pager tabs adapter
 *
 * @see com.eldetec.trophies.main_flow.fragments.my_profile.MyProfileFragment
 */
public class MyProfilesPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titleList;
    /**
     * Cache of created tab fragments keyed by pager position; filled by getItem and emptied per
     * position by destroyItem.
     */
    private SparseArray<Fragment> sparseArray;
    /**
     * the tabs count
     *
     * @see com.eldetec.trophies.main_flow.fragments.my_profile.tabs.ProfileTabFragment
     * @see com.eldetec.trophies.main_flow.fragments.my_profile.tabs.reviews.ReviewsFragment
     */
    private static final int TABS_COUNT = 2;

    /**
     * the default constructor
     *
     * @param fm       the fragment manager
     * @param titleList the list containing the titles
     */
    public MyProfilesPagerAdapter(FragmentManager fm, String[] titleList) {
        super(fm);
        sparseArray = new SparseArray<>();
        this.titleList = titleList;
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 create a fragment; for any other position nothing is stored and
        // get returns null, though getCount keeps the pager within 0..1.
        if (sparseArray.get(position) == null) {
            switch (position) {
                case 0:
                    sparseArray.append(position, new ProfileTabFragment());
                    break;
                case 1:
                    sparseArray.append(position, new ReviewsFragment());
                    break;
            }
            return sparseArray.get(position);
        } else {
            return sparseArray.get(position);

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removed after the superclass has detached the fragment, so the cache never hands back a
        // destroyed instance.
        sparseArray.remove(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titleList must hold at least TABS_COUNT entries, or this throws
        // ArrayIndexOutOfBoundsException.
        return titleList[position];
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }
}
