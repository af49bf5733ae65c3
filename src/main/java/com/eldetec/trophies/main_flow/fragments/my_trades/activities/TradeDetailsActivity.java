package com.eldetec.trophies.main_flow.fragments.my_trades.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnTradeOfferListener;
import com.eldetec.trophies.main_flow.fragments.my_trades.MyTradesFragment;
import com.eldetec.trophies.main_flow.fragments.my_trades.adapters.TradeDetailsAdapter;
import com.eldetec.trophies.models.NotificationModel;
import com.eldetec.trophies.utilities.Constants;
import com.eldetec.trophies.utilities.Utilities;
import com.eldetec.trophies.utilities.YouMadeADealWindowBuilder;

import java.util.List;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.OfferTypeModel;
import net.obdanor.template.database.TradeModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONObject;

/**
 * Shows one trade as a conversation and sends the offer actions tapped in it. Every reply is a
 * Trade object: it is parsed into the database and the screen is redrawn from there. RESULT_OK is
 * set after any change, so MyTradesFragment rereads its list, and the "my_trades_update" time is
 * reset, so the list is fetched again on its next resume (the server may have changed other trades).
 */
public class TradeDetailsActivity extends CocoonActivity implements OnTradeOfferListener, View.OnClickListener {

    private static final int COUNTER_OFFER_CODE = 70;

    private TradeDetailsAdapter adapter;
    private TextView titleText;
    private long tradeId;

    /**
     * Refetches this trade when a push notification names it.
     */
    private BroadcastReceiver notificationListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra("trade_id", -1) == tradeId) {
                fetchTrade();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_details);

        initViewsAndData();

        // A notification may be about a change that is not stored yet, so its trade is always
        // fetched. A trade opened from the list is fetched only when it is not stored.
        NotificationModel notificationModel = getIntent().getParcelableExtra("notification_model");
        if (notificationModel != null) {
            tradeId = notificationModel.objectId;
        } else {
            tradeId = getIntent().getLongExtra(MyTradesFragment.TRADE_ID, -1);
        }
        if (notificationModel != null || TradeModel.getModel(tradeId) == null) {
            fetchTrade();
        }
        drawTrade();
    }

    private void initViewsAndData() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this);
        titleText = (TextView) findViewById(R.id.toolBarTitle);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new TradeDetailsAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationListener,
                new IntentFilter(Constants.PushNotifications.NOTIFICATION_BROADCAST));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationListener);
    }

    /**
     * Redraws from the stored trade. Nothing is drawn while the trade is not stored yet.
     */
    private void drawTrade() {
        TradeModel tradeModel = TradeModel.getModel(tradeId);
        if (tradeModel != null) {
            titleText.setText(tradeModel.getReceiver().getUsername());
            adapter.refreshData(OfferTypeModel.createAdapterModel(tradeModel));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar's navigation button has no id, so it comes in as View.NO_ID (-1).
            case View.NO_ID:
                onBackPressed();
                break;
        }
    }

    private void fetchTrade() {
        showTrophiesDialog();
        CocoonJsonRequest.with(Constants.ApiCallUrls.getTrade(tradeId), this)
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    /**
     * Sends a bodiless POST for one of the offer actions.
     */
    private void postTradeAction(String url) {
        showTrophiesDialog();
        CocoonJsonRequest.with(url, this)
                .method(Request.Method.POST)
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    @Override
    public void onDeclineOffer() {
        postTradeAction(Constants.ApiCallUrls.declineOffer(tradeId));
    }

    @Override
    public void onCancelOffer() {
        postTradeAction(Constants.ApiCallUrls.cancelOffer(tradeId));
    }

    @Override
    public void onAcceptOffer() {
        postTradeAction(Constants.ApiCallUrls.acceptOffer(tradeId));
    }

    @Override
    public void onExchangeContactInfo() {
        postTradeAction(Constants.ApiCallUrls.contactDetails(tradeId));
    }

    @Override
    public void onCounterOffer() {
        TradeModel tradeModel = TradeModel.getModel(tradeId);
        Intent intent = new Intent(this, UserInventoryPicker.class);
        intent.putExtra("trade_id", tradeId);
        // userId is the other party, whichever side of the trade I am on.
        intent.putExtra("receiver_id", tradeModel.getUserId());
        startActivityForResult(intent, COUNTER_OFFER_CODE);
    }

    @Override
    public void onReachOnPhone(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onReachOnEmail(String email) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    @Override
    public void onReachOnFacebook(String facebook) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook)));
    }

    @Override
    public void onRateThisTradeClick() {
        Intent intent = new Intent(this, RateThisTradeActivity.class);
        intent.putExtra(MyTradesFragment.TRADE_ID, tradeId);
        startActivityForResult(intent, MyTradesFragment.RATE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens store the trade they get back, so a redraw from the database is enough.
        if ((requestCode == COUNTER_OFFER_CODE || requestCode == MyTradesFragment.RATE_CODE) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            drawTrade();
        }
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // Request code: HTTP method digit followed by the URL
        if (requestcode.equals("1" + Constants.ApiCallUrls.acceptOffer(tradeId))) {
            handleAcceptResponse((JSONObject) response);
        } else if (requestcode.equals("1" + Constants.ApiCallUrls.contactDetails(tradeId))) {
            handleContactDetailsResponse((JSONObject) response);
        } else if (requestcode.equals("0" + Constants.ApiCallUrls.getTrade(tradeId))
                || requestcode.equals("1" + Constants.ApiCallUrls.declineOffer(tradeId))
                || requestcode.equals("1" + Constants.ApiCallUrls.cancelOffer(tradeId))) {
            handleTradeResponse((JSONObject) response);
        }
    }

    private void handleTradeResponse(JSONObject response) {
        addAsyncTask(new CocoonAsyncParser<>(TradeModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                onTradeParsed();
            }
        }));
    }

    private void handleAcceptResponse(JSONObject response) {
        addAsyncTask(new CocoonAsyncParser<>(TradeModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                onTradeParsed();
                new YouMadeADealWindowBuilder(tradeId, TradeDetailsActivity.this);
            }
        }));
    }

    /**
     * Any argument makes TradeModel stamp the contact exchange time with the current time.
     */
    private void handleContactDetailsResponse(JSONObject response) {
        addAsyncTask(new CocoonAsyncParser<>(TradeModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                onTradeParsed();
            }
        }, String.valueOf(tradeId)));
    }

    private void onTradeParsed() {
        hideTrophiesDialog();
        setResult(RESULT_OK);
        PrefsUtilities.instance().resetTimeUpdated("my_trades_update");
        drawTrade();
    }
}
