/*
 * Lets the user pick one of six trade filters, indexed 0 to 5, and stores the choice under
 * "selected_trade_filter" in PrefsUtilities. The selected row shows a tick on the right and a
 * highlighted background. A row click moves the tick, saves the new index and closes the screen
 * 300 ms later, while the toolbar's navigation button and back close it at once. RESULT_OK is
 * returned only if the saved index changed, so the caller reloads only then.
 */
package com.eldetec.trophies.main_flow.fragments.my_trades.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.eldetec.trophies.R;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.utilities.CocoonActivity;

public class FilterTradesActivity extends CocoonActivity implements View.OnClickListener {
    private TextView textAll;
    private TextView textNewRequest;
    private TextView textUnderNeg;
    private TextView textSuccessfulTrade;
    private TextView textCompletedTrade;
    private TextView textDeclined;
    /**
     * Holds the delayed close; onPause removes its pending callbacks.
     */
    private Handler mHandler;
    /**
     * Set when a click changes the saved index; handleBack reports RESULT_OK only if it is true.
     */
    private boolean hasFilterChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_trades);

        initViewAndData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Cancelling here keeps a pending delayed close from calling handleBack again once the
            // screen is leaving.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        if (hasFilterChanged) {
            // Without a change the result stays unset, and MyTradesFragment skips its reload.
            setResult(RESULT_OK);
        }
        finish();
    }

    private void initViewAndData() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this);

        textAll = (TextView) findViewById(R.id.textAll);
        textNewRequest = (TextView) findViewById(R.id.textNewRequest);
        textUnderNeg = (TextView) findViewById(R.id.textUnderNeg);
        textSuccessfulTrade = (TextView) findViewById(R.id.textSuccessfulTrade);
        textCompletedTrade = (TextView) findViewById(R.id.textCompletedTrade);
        textDeclined = (TextView) findViewById(R.id.textDeclined);
        textAll.setOnClickListener(this);
        textNewRequest.setOnClickListener(this);
        textUnderNeg.setOnClickListener(this);
        textSuccessfulTrade.setOnClickListener(this);
        textCompletedTrade.setOnClickListener(this);
        textDeclined.setOnClickListener(this);
        // Ticks the row for the saved index; a value outside 0 to 5 ticks nothing.
        setSelected(PrefsUtilities.instance().getIntegerFromPrefs("selected_trade_filter"));
    }

    /**
     * Positions follow the order onClick assigns: 0 textAll, 1 textNewRequest, 2 textUnderNeg, 3
     * textSuccessfulTrade, 4 textCompletedTrade, 5 textDeclined; any other position changes
     * nothing.
     */
    void setSelected(int position) {
        switch (position) {
            case 0:
                showTickImage(R.drawable.spacer_all, textAll);
                break;
            case 1:
                showTickImage(R.drawable.spacer_new_request, textNewRequest);
                break;
            case 2:
                showTickImage(R.drawable.spacer_under_neg, textUnderNeg);
                break;
            case 3:
                showTickImage(R.drawable.spacer_succesful_trade, textSuccessfulTrade);
                break;
            case 4:
                showTickImage(R.drawable.spacer_completed, textCompletedTrade);
                break;
            case 5:
                showTickImage(R.drawable.spacer_declined, textDeclined);
                break;
        }
    }

    /**
     * Reverts the row at the given position to its unselected look and keeps its own left icon.
     */
    void unSelected(int position) {
        switch (position) {
            case 0:
                removeTickImage(R.drawable.spacer_all, textAll);
                break;
            case 1:
                removeTickImage(R.drawable.spacer_new_request, textNewRequest);
                break;
            case 2:
                removeTickImage(R.drawable.spacer_under_neg, textUnderNeg);
                break;
            case 3:
                removeTickImage(R.drawable.spacer_succesful_trade, textSuccessfulTrade);
                break;
            case 4:
                removeTickImage(R.drawable.spacer_completed, textCompletedTrade);
                break;
            case 5:
                removeTickImage(R.drawable.spacer_declined, textDeclined);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The saved index is read again on each click, so the comparison is with what is stored
        // now.
        int lastSelected = PrefsUtilities.instance().getIntegerFromPrefs("selected_trade_filter");
        int selected = -1;
        switch (v.getId()) {
            // The toolbar navigation button has no id, so its click lands here and closes at once;
            // selected stays -1 and nothing is saved.
            case View.NO_ID:
                handleBack();
                break;
            case R.id.textAll:
                selected = 0;
                break;
            case R.id.textNewRequest:
                selected = 1;
                break;
            case R.id.textUnderNeg:
                selected = 2;
                break;
            case R.id.textSuccessfulTrade:
                selected = 3;
                break;
            case R.id.textCompletedTrade:
                selected = 4;
                break;
            case R.id.textDeclined:
                selected = 5;
                break;
        }

        // Clicking the row already ticked, for example index 2 when 2 is saved, changes nothing
        // but still closes below.
        if (selected != -1 && lastSelected != selected) {
            unSelected(lastSelected);
            hasFilterChanged = true;
            setSelected(selected);
            PrefsUtilities.instance().saveIntegerToPrefs("selected_trade_filter", selected);
        }

        // Every click, even one that changed nothing, shows the new tick for 300 ms before
        // handleBack runs.
        startHandler();
    }

    private void startHandler() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleBack();
            }
        }, 300);
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {

    }

    void removeTickImage(@DrawableRes int resId, TextView textView) {
        // Zero for the top, right and bottom slots clears them, which removes the tick that
        // showTickImage placed on the right.
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_blue));
    }

    void showTickImage(@DrawableRes int resId, TextView textView) {
        // The row's own icon stays on the left and the tick goes in the right slot.
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, R.drawable.spacer_tick, 0);
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_selected));
    }
}
