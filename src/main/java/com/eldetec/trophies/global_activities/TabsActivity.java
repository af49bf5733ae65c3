/*
 * Shows one fragment per bottom navigation tab inside a single placeholder container. A subclass
 * first registers its tab fragment classes, whose class names become the fragment tags, and then
 * hands over its BottomNavigationView. A tap on an item takes the item's order as the tab
 * position, swaps fragments in one transaction and passes the position to the subclass. Fragments
 * of tabs not on screen are detached rather than removed, so the manager keeps them and attaches
 * them again on the next visit.
 */
package com.eldetec.trophies.global_activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.eldetec.trophies.R;
import com.eldetec.trophies.main_flow.activities.AttributeDownloader;

import java.util.ArrayList;
import java.util.List;

public abstract class TabsActivity extends AttributeDownloader implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final static String LAST_TAB_SELECTED = "last_tab_selected";
    private final static int defaultTabSelected = 0;
    private final static int defaultTabSelectedId = R.id.gamesAround;
    private BottomNavigationView bottomNavigation;
    private Class[] fragmentClasses;
    private List<String> tagsList;
    /**
     * After a selection or a restore this holds a tab position (the item's order), not a menu item
     * id.
     */
    public int lastSelectedItem = defaultTabSelectedId;

    /**
     * Must run before initBottomNavigation: while no classes are set, changeFragment returns
     * without showing anything. The array index is the tab position.
     */
    protected void setFragmentClasses(Class... fragmentClasses) {
        this.fragmentClasses = fragmentClasses;
        setFragmentTags();
    }

    private void setBottomNavigationStatus(@Nullable Bundle savedInstanceState) {
        // With no saved state the first tab is selected and its fragment shown directly; on
        // recreation the saved position is turned back into a menu id, falling back to position 0
        // when the key is absent.
        if (savedInstanceState == null && bottomNavigation != null) {
            bottomNavigation.setSelectedItemId(defaultTabSelectedId);
            changeFragment(defaultTabSelected);
        } else if (bottomNavigation != null) {
            lastSelectedItem = savedInstanceState.getInt(LAST_TAB_SELECTED, defaultTabSelected);
            bottomNavigation.setSelectedItemId(getMenuItemId(lastSelectedItem));
        }
    }

    // Maps a tab position to its bottom navigation menu item id
    private int getMenuItemId(int lastSelectedItem) {
        int menuItemId;
        switch (lastSelectedItem) {
            case 0:
                menuItemId = R.id.gamesAround;
                break;
            case 1:
                menuItemId = R.id.myTrades;
                break;
            case 2:
                menuItemId = R.id.myGames;
                break;
            case 3:
                menuItemId = R.id.myProfile;
                break;
            // Positions outside 0 to 3 give -1, which matches no menu item.
            default:
                menuItemId = -1;
                break;
        }
        return menuItemId;
    }

    public void initBottomNavigation(BottomNavigationView bottomNavigation, Bundle savedInstanse) {
        this.bottomNavigation = bottomNavigation;
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        setBottomNavigationStatus(savedInstanse);
    }

    private void setFragmentTags() {
        tagsList = new ArrayList<>();
        // Each tag is the fully qualified class name, the same string changeFragment uses, so
        // hideAllExcept can find every tab fragment the manager holds.
        for (Class mClass : fragmentClasses) {
            tagsList.add(mClass.getName());
        }
    }

    // Shows the fragment of the given tab, adding it on first use and detaching the other tabs
    private void changeFragment(int tabNumber) {
        if (fragmentClasses != null && tabNumber < fragmentClasses.length) {
            try {
                // The class needs a public no-argument constructor; otherwise one of the
                // exceptions below is printed and the tab does not change.
                Object fInstance = fragmentClasses[tabNumber].newInstance();
                if (fInstance instanceof Fragment) {
                    Fragment fragment = (Fragment) fInstance;
                    String backStateName = fragmentClasses[tabNumber].getName();
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Fragment nFragment = manager.findFragmentByTag(backStateName);
                    if (nFragment == null) {
                        nFragment = fragment;
                        transaction.add(R.id.placeHolder, nFragment, backStateName);
                    } else {
                        transaction.attach(nFragment);
                    }
                    // Example: for position 2 the fragment tagged with the third class name is
                    // added or attached, and those tagged with the other three are detached in the
                    // same transaction.
                    hideAllExcept(backStateName, manager, transaction);
                    // commitNow applies the transaction synchronously, so the switch is complete
                    // before onTabSelected runs.
                    transaction.commitNow();
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideAllExcept(String fragmentToShow, FragmentManager manager, FragmentTransaction transaction) {
        for (String tag : tagsList) {
            if (!tag.equals(fragmentToShow))
                hideFromStack(transaction, manager.findFragmentByTag(tag));
        }
    }

    private void hideFromStack(FragmentTransaction transaction, Fragment fragment) {
        // Tabs never opened have no fragment under their tag, so the lookup gives null and they
        // are skipped.
        if (fragment != null)
            transaction.detach(fragment);
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        super.onResponse(response, requestcode);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The menu item's order serves as the tab position, so the orders in the menu must match
        // the indexes of the fragment class array.
        lastSelectedItem = item.getOrder();
        changeFragment(lastSelectedItem);
        onTabSelected(lastSelectedItem);
        return true;
    }

    /**
     * Needs initBottomNavigation to have run first, since bottomNavigation is set there.
     */
    public void pressMenuItem(int tabPosition) {
        bottomNavigation.setSelectedItemId(getMenuItemId(tabPosition));
    }

    public abstract void onTabSelected(int tabPosition);
}
