/*
 * Runs the intro pager shown before the welcome screen. It wires a ViewPager backed by
 * WalkThroughPagerAdapter to a CircleIndicator and keeps the current page across recreation
 * through the saved-state bundle. The tap-to-start view and Back both open WelcomeActivity and
 * finish this one.
 */
package com.eldetec.trophies.login_and_register.walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldetec.trophies.R;
import com.eldetec.trophies.login_and_register.activities.WelcomeActivity;

import me.relex.circleindicator.CircleIndicator;

import net.obdanor.template.utilities.CocoonActivity;

public class WalkThroughActivity extends CocoonActivity implements View.OnClickListener {

    private ViewPager pager;

    /**
     * Bundle key shared by onSaveInstanceState and restoreLastState, so both must use this same
     * string.
     */
    private String LAST_POSITION = "last_position";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);
        initViewAndData();
        // Restoring runs after initViewAndData because it needs pager and its adapter already set.
        // A null bundle means a fresh start on page 0.
        if (savedInstanceState != null) {
            restoreLastState(savedInstanceState);
        }
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putInt(LAST_POSITION, pager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private void restoreLastState(final Bundle savedInstanceState) {
        // Falls back to page 0 when the key is absent.
        int position = savedInstanceState.getInt(LAST_POSITION, 0);
        pager.setCurrentItem(position);
    }

    private void initViewAndData() {
        findViewById(R.id.tapToStart).setOnClickListener(this);
        pager = findViewById(R.id.viewPager);
        CircleIndicator indicator = findViewById(R.id.circleIndicator);
        pager.setAdapter(new WalkThroughPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);
    }

    @Override
    public void onBackPressed() {
        startWelcome();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tapToStart:
                startWelcome();
                break;
        }
    }

    @Override
    public <T> void onResponse(final T response, final String requestcode) {

    }

    /**
     * finish() takes the walkthrough off the back stack, so Back on the welcome screen does not
     * return here.
     */
    private void startWelcome() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}
