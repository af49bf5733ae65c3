package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

/**
 * The main screen's bottom navigation, declared in activity_main with the tabs menu.
 */
public class MyBottomNavigationView extends BottomNavigationView {

    public MyBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
