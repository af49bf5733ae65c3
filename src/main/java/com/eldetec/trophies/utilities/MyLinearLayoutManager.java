package com.eldetec.trophies.utilities;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off, so the swipe holders can
 * stop the list while a row is dragged.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    private boolean canScroll = true;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }
}
