/*
 * Shows the user's trades in a RecyclerView, filled only from the local TradeModel table. Network
 * responses are parsed into that table, and getTradesAsync then reloads the filtered rows into
 * MyTradesAdapter. On resume the whole list is fetched when the table is empty or the
 * "my_trades_update" time says a refresh is due, and each page's handler follows the "next" link
 * until none remains. onResponse routes responses by request code, and lastTradeId ties a
 * single-trade or contact-details response back to the trade that asked for it. The filter, rating
 * and trade-detail screens are opened for result, and a RESULT_OK from any of them reloads the
 * list.
 */
package com.eldetec.trophies.main_flow.fragments.my_trades;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.TradesFilterView;
import com.eldetec.trophies.interfaces.TradeInventoryClickListener;
import com.eldetec.trophies.main_flow.activities.MainActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.FilterTradesActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.RateThisTradeActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.TradeDetailsActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.adapters.MyTradesAdapter;
import com.eldetec.trophies.utilities.Constants;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.TradeModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonAsyncParser;
import net.obdanor.template.utilities.CocoonFragment;

import org.json.JSONObject;

public class MyTradesFragment extends CocoonFragment implements View.OnClickListener, TradeInventoryClickListener {
    /**
     * Extra key for the trade id passed to the details and rating screens, which read it back
     * under the same key.
     */
    public static final String TRADE_ID = "trade_id";

    /**
     * Request codes that onActivityResult matches; a RESULT_OK under any of the three reloads the
     * list from the local table.
     */
    private static final int FILTER_TRADES_CODE = 69;
    public static final int RATE_CODE = 50;
    private static final int ANY_CHANGE_ON_TRADE_CODE = 60;

    private TradesFilterView filter_indicator;

    private MyTradesAdapter adapter;
    // Request code: HTTP method digit followed by the URL
    public static final String TRADES_REQUEST = "0https://app.cupswap.example/api/trades/my/all_trades/";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view recreation, so inflation and initViewsAndData run only once and
        // later calls return the existing view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragments_my_trades, container, false);
            initViewsAndData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        shouldUpdate();
    }

    private void shouldUpdate() {
        // A network fetch happens only when no trades are stored or the stored time says a refresh
        // is due; otherwise the rows loaded by initViewsAndData stay as they are.
        if (TradeModel.isEmpty() || PrefsUtilities.instance().shouldUpdate("my_trades_update")) {
            fetchMyTrades();
        }
    }

    private void initViewsAndData() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new MyTradesAdapter(this, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        filter_indicator = (TradesFilterView) rootView.findViewById(R.id.filter_indicator);
        filter_indicator.setOnClickListener(this);
        filter_indicator.setFilterState();

        // Shows the trades already stored before any network response arrives.
        getTradesAsync();
    }

    public void fetchMyTrades() {
        // The dialog stays up until handleMyTradesFirstResponse has parsed the first page.
        showTrophiesDialog();
        CocoonJsonRequest.with("https://app.cupswap.example/api/trades/my/all_trades/", this)
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    private long lastTradeId;

    public void fetchMyTrade(long tradeId) {
        // -1 is the missing-id value and sends no request; lastTradeId is stored so onResponse can
        // recognise this trade's request code.
        if (tradeId != -1) {
            lastTradeId = tradeId;
            showTrophiesDialog();
            // Dropping the leading method digit turns the request code back into the URL, so id 42
            // requests ".../all_trades/42" and its response arrives as "0" plus that URL.
            CocoonJsonRequest.with(TRADES_REQUEST.substring(1) + tradeId, this)
                    .headers(Utilities.getHeaders())
                    .callAsync();
        }
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // Order matters here: the single-trade code also contains the base URL, so it must be
        // tested before the contains check below. With lastTradeId 42, ".../all_trades/42" goes to
        // handleTradeResponse, the bare base URL is the first page, any other code containing the
        // base URL goes to the paged handler, and a contact-details code is matched by its path
        // whatever its method digit.
        if (requestcode.equals("0https://app.cupswap.example/api/trades/my/all_trades/" + lastTradeId)) {
            handleTradeResponse((JSONObject) response);
        } else if (requestcode.equals("0https://app.cupswap.example/api/trades/my/all_trades/")) {
            handleMyTradesFirstResponse((JSONObject) response);
        } else if (requestcode.contains("https://app.cupswap.example/api/trades/my/all_trades/")) {
            handleMyTradesResponse((JSONObject) response);
        } else if (requestcode.contains("/request_contact_details/")) {
            handleRequestContactDetails((JSONObject) response);
        }

    }

    private void handleTradeResponse(JSONObject response) {
        // Parses the single trade, then updates the tab counter, hides the dialog and reloads the
        // list.
        addParser(new CocoonAsyncParser<>(TradeModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                // A fragment that left its activity has no counter or dialog to update.
                if (!isAdded()) return;
                notifyTabCounter();
                hideTrophiesDialog();
                getTradesAsync();
            }
        }));
    }

    private void handleRequestContactDetails(JSONObject response) {
        // The parser also gets the trade id as a string; once it finishes, the details screen
        // opens for the trade whose contact details were requested.
        addParser(new CocoonAsyncParser<>(TradeModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                hideTrophiesDialog();
                onTradeClick(lastTradeId);
            }
        }, String.valueOf(lastTradeId)));
    }

    private void handleMyTradesFirstResponse(JSONObject response) {
        addParser(new CocoonAsyncParser<TradeModel>(TradeModel.class, response.optJSONArray("results"), new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                // Only the first page records the update time, and that time is what lets
                // shouldUpdate skip the next fetch on resume.
                PrefsUtilities.instance().updateTimeUpdated("my_trades_update");
                hideTrophiesDialog();
                getTradesAsync();
                // isNull is true both for a missing key and for JSON null, so optString never runs
                // on null, where it would return the text "null" instead of Java null.
                String next = response.isNull("next") ? null : response.optString("next");
                if (next != null) {
                    fetchNextTrades(next);
                }
            }
        }));
    }

    private void handleMyTradesResponse(JSONObject response) {
        // Later pages leave the update time and the dialog alone; each parsed page reloads the
        // list, so trades appear page by page while the next links are followed.
        addParser(new CocoonAsyncParser<TradeModel>(TradeModel.class, response.optJSONArray("results"), new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                getTradesAsync();
                String next = response.isNull("next") ? null : response.optString("next");
                if (next != null) {
                    fetchNextTrades(next);
                }
            }
        }));
    }

    private void fetchNextTrades(String nextUrl) {
        // The response code is the method digit plus this URL, and onResponse routes it by what
        // that URL contains.
        CocoonJsonRequest
                .with(nextUrl, this)
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    private void getTradesAsync() {
        addParser(new AsyncTask<Void, Void, List<TradeModel>>() {
            @Override
            protected List<TradeModel> doInBackground(Void... params) {
                // Clearing the DAO session drops cached entities, so the query reads the rows the
                // parsers have just written.
                CocoonApplication.getInstance().getDaoSession().clear();
                return TradeModel.getFilteredTrades();
            }

            @Override
            protected void onPostExecute(List<TradeModel> tradeModels) {
                super.onPostExecute(tradeModels);
                // adapter is set in initViewsAndData; the check skips the refresh if a load
                // finishes before that.
                if (adapter != null) {
                    adapter.refresh(tradeModels);
                }
                notifyParentActivity();
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));
    }

    private void notifyParentActivity() {
        // Any exception is printed and ignored, including a host that is null or not a
        // MainActivity.
        try {
            ((MainActivity) getActivity()).finishedMyTradesDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_indicator:
                startActivityForResult(new Intent(getActivity(), FilterTradesActivity.class), FILTER_TRADES_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the list unchanged; a filter change also redraws the
        // indicator before the list is reloaded.
        if (requestCode == FILTER_TRADES_CODE && resultCode == getActivity().RESULT_OK) {
            filter_indicator.setFilterState();
            getTradesAsync();
        } else if (requestCode == RATE_CODE && resultCode == getActivity().RESULT_OK) {
            getTradesAsync();
        } else if (requestCode == ANY_CHANGE_ON_TRADE_CODE && resultCode == getActivity().RESULT_OK) {
            getTradesAsync();
        }
    }


    @Override
    public void onInventoryClick(long trophyId) {

    }

    @Override
    public void onTradeClick(long tradeId) {
        Intent intent = new Intent(getActivity(), TradeDetailsActivity.class);
        intent.putExtra(TRADE_ID, tradeId);
        // A RESULT_OK from the details screen reloads the list through ANY_CHANGE_ON_TRADE_CODE.
        startActivityForResult(intent, ANY_CHANGE_ON_TRADE_CODE);
    }

    @Override
    public void onContactUserClick(long tradeId) {
        // Stored because handleRequestContactDetails opens the trade named by lastTradeId once the
        // response is parsed.
        lastTradeId = tradeId;
        requestContactInfo(tradeId);
    }

    private void requestContactInfo(long tradeId) {
        showTrophiesDialog();
        // Volley's POST method is 1, so this request code starts with "1"; onResponse matches it
        // by path alone.
        CocoonJsonRequest.with(Constants.ApiCallUrls.contactDetails(tradeId), this)
                .method(Request.Method.POST)
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    @Override
    public void onRateClick(long tradeId) {
        Intent intent = new Intent(getActivity(), RateThisTradeActivity.class);
        intent.putExtra(TRADE_ID, tradeId);
        startActivityForResult(intent, RATE_CODE);
    }

    private void notifyTabCounter() {
        // Only a host that is not a MainActivity is caught here; the caller checks isAdded first,
        // so a host is present.
        try {
            ((MainActivity) getActivity()).setPendingOffersCount();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
