/*
 * Supplies the two tabs of a profile pager, a games list at position 0 and reviews at position 1,
 * with titles taken from the array given to the constructor. Fragments are cached by position in
 * sparseArray while attached, so getItem returns the same instance until destroyItem drops it.
 */
package com.eldetec.trophies.global_activities.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.eldetec.trophies.global_fragments.GamesListFragment;
import com.eldetec.trophies.main_flow.fragments.my_profile.tabs.reviews.ReviewsFragment;

public class UserProfileDetailsAdapter extends FragmentStatePagerAdapter {

  /**
   * Public so callers can reach the fragment currently attached at a position.
   */
  public SparseArray<Fragment> sparseArray = new SparseArray<>();
  private static final int TABS_COUNT = 2;
  private String[] titleList;


  public UserProfileDetailsAdapter(FragmentManager fm, String[] titleList) {
    super(fm);
    this.titleList = titleList;
  }

  @Override
  public Parcelable saveState() {
    return super.saveState();
  }

  @Override
  public Fragment getItem(int position) {

    if (sparseArray.get(position) != null) {
      return sparseArray.get(position);
    } else {
      // A position other than 0 or 1 adds nothing, and getItem then returns null.
      switch (position) {
        case 0:
          sparseArray.append(position, new GamesListFragment());
          break;

        case 1:
          sparseArray.append(position, new ReviewsFragment());
          break;
      }
    }

    return sparseArray.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    // Dropping the entry means the next getItem for this position builds a new fragment.
    sparseArray.remove(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // titleList needs at least TABS_COUNT entries.
    return titleList[position];
  }

  @Override
  public int getCount() {
    return TABS_COUNT;
  }
}
