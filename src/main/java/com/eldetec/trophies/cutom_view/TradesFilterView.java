package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.eldetec.trophies.R;

import net.obdanor.template.caching.PrefsUtilities;

/**
 * The trades list's filter button. It shows the icon of the filter FilterTradesActivity saved
 * under "selected_trade_filter".
 */
public class TradesFilterView extends AppCompatImageView {

    public TradesFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Positions 0–5 are those of FilterTradesActivity. Any other value shows "all", as
     * TradeModel.getFilteredTrades then filters nothing.
     */
    public void setFilterState() {
        switch (PrefsUtilities.instance().getIntegerFromPrefs("selected_trade_filter")) {
            case 1:
                setImageResource(R.drawable.spacer_new_request);
                break;
            case 2:
                setImageResource(R.drawable.spacer_under_neg);
                break;
            case 3:
                setImageResource(R.drawable.spacer_succesful_trade);
                break;
            case 4:
                setImageResource(R.drawable.spacer_completed);
                break;
            case 5:
                setImageResource(R.drawable.spacer_declined);
                break;
            default:
                setImageResource(R.drawable.spacer_all);
        }
    }
}
