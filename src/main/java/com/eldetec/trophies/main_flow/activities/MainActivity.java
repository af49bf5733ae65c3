/*
 * Main tabbed screen. It registers four tab fragments with the bottom navigation, starts the
 * inherited downloads of attributes, profile and trades, and sends the push token to the server.
 * It also acts on a notification the activity was opened with. While the screen is in the
 * foreground, a local broadcast receiver handles new notifications by refreshing one trade and the
 * profile. A badge shows how many stored trades are pending and is recomputed on resume and after
 * each finished trades download.
 */
package com.eldetec.trophies.main_flow.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.MyBottomNavigationView;
import com.eldetec.trophies.global_activities.TabsActivity;
import com.eldetec.trophies.main_flow.fragments.game_around.GamesAroundFragment;
import com.eldetec.trophies.main_flow.fragments.game_around.activities.WishGamesActivity;
import com.eldetec.trophies.main_flow.fragments.my_games.MyGamesFragment;
import com.eldetec.trophies.main_flow.fragments.my_profile.MyProfileFragment;
import com.eldetec.trophies.main_flow.fragments.my_trades.MyTradesFragment;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.TradeDetailsActivity;
import com.eldetec.trophies.models.NotificationModel;
import com.eldetec.trophies.utilities.Utilities;
import com.google.firebase.iid.FirebaseInstanceId;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.TradeModelDao;
import net.obdanor.template.network.CocoonJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabsActivity {

    private TextView pendingOffersTextView;

    /**
     * Registered only between onResume and onPause, so this receiver misses broadcasts sent while
     * the activity is paused.
     */
    private BroadcastReceiver notificationListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing trade_id becomes -1, which notificationReceived ignores. The profile is
            // refreshed either way.
            notificationReceived(intent.getLongExtra("trade_id", -1));
            getProfile();
        }
    };


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViewsAndData(savedInstanceState);
        // Each request here runs asynchronously, so the order of these calls does not fix the
        // order of the replies.
        getAttributesAndProfile();
        registerToFirebase();
        PrefsUtilities.instance().saveBooleanToPrefs("allow_show_trading_add_more", false);
        checkPushNotification();
        getMyTrades();
    }


    private void initViewsAndData(Bundle savedInstanceState) {
        // The order sets the tab indices. notificationReceived expects index 1 to hold
        // MyTradesFragment.
        setFragmentClasses(GamesAroundFragment.class,
                MyTradesFragment.class,
                MyGamesFragment.class,
                MyProfileFragment.class);
        MyBottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigation);
        initBottomNavigation(bottomNavigationView, savedInstanceState);
        pendingOffersTextView = findViewById(R.id.pendingOffersCounter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setPendingOffersCount();
        registerNotificationBroadCast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterNotificationBroadCast();
    }

    @SuppressLint("StaticFieldLeak")
    public void setPendingOffersCount() {
        addAsyncTask(new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Runs on the application's thread pool and counts TradeModel rows whose IsPending
                // column equals 1.
                return CocoonApplication.getInstance().getDaoSession().getTradeModelDao().queryBuilder().where(TradeModelDao.Properties.IsPending.eq(1)).list().size();
            }

            @Override
            protected void onPostExecute(Integer count) {
                super.onPostExecute(count);
                // A count of 0 hides the badge. Any other count, for example 3, shows it with the
                // text "3".
                if (count == 0) {
                    pendingOffersTextView.setVisibility(View.GONE);
                } else {
                    pendingOffersTextView.setVisibility(View.VISIBLE);
                    pendingOffersTextView.setText(String.valueOf(count));
                }
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves the current tab index under "last_tab_selected" before the base state is written.
        outState.putInt("last_tab_selected", lastSelectedItem);
        super.onSaveInstanceState(outState);
    }

    private void registerToFirebase() {
        JSONObject object = new JSONObject();
        try {
            // The request is sent only if the JSON body is built without a JSONException.
            object.put("token", FirebaseInstanceId.getInstance().getToken());
            CocoonJsonRequest.with("https://app.service.example/api/push_notifications/tokens/add/", this)
                    .method(Request.Method.POST)
                    .jsonObject(object)
                    .headers(Utilities.getHeaders())
                    .callAsync();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        doubleBackPressExit();
    }

    @Override
    public <T> void onResponse(final T response, final String requestcode) {
        // Routing of replies is left entirely to the superclass.
        super.onResponse(response, requestcode);
    }

    @Override
    public void finishedSerialDownload() {

    }

    @Override
    public void finishedMyTradesDownload() {
        // Refreshes the badge after trades have changed.
        setPendingOffersCount();
    }

    @Override
    public void onTabSelected(int position) {

    }

    private void checkPushNotification() {
        NotificationModel extras = getIntent().getParcelableExtra("notification_model");
        if (extras != null) {
            // A type with no case below opens nothing.
            NotificationModel.NotificationType type = NotificationModel.NotificationType.getName(extras.notificationType);
            switch (type) {
                // This case opens WishGamesActivity with "should_update" and no notification
                // model.
                case inventory_game:
                    startWishActivity();
                    break;
                // trade and the three offer types all open TradeDetailsActivity with the full
                // notification model.
                case trade:
                    startTradeDetailsActivityWithNotificationModel(extras);
                    break;
                case review:
                    // Selects tab 3, then scrollMyProfileTab asks that tab to scroll to the
                    // bottom.
                    pressMenuItem(3);
                    scrollMyProfileTab();
                    break;
                case offer_accepted:
                    startTradeDetailsActivityWithNotificationModel(extras);
                    break;
                case offer_declined:
                    startTradeDetailsActivityWithNotificationModel(extras);
                    break;
                case offer_canceled:
                    startTradeDetailsActivityWithNotificationModel(extras);
                    break;
            }
        }
    }

    private void startWishActivity() {
        Intent notification = new Intent(this, WishGamesActivity.class);
        notification.putExtra("should_update", true);
        startActivity(notification);
    }

    private void startTradeDetailsActivityWithNotificationModel(NotificationModel extras) {
        Intent offerAccepted = new Intent(this, TradeDetailsActivity.class);
        offerAccepted.putExtra("notification_model", extras);
        startActivity(offerAccepted);
    }

    private void registerNotificationBroadCast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationListener, new IntentFilter("notification-broadcast"));
    }

    private void unRegisterNotificationBroadCast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationListener);
    }

    private void notificationReceived(long id) {
        // -1 means the broadcast carried no trade id, so nothing is fetched.
        if (id != -1)
            if (lastSelectedItem == 1) {
                Fragment currentFragment;
                // On tab 1, the trade is fetched through the visible MyTradesFragment, and if that
                // slot holds another fragment, nothing is fetched. On any other tab, the activity
                // fetches the trade itself.
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.placeHolder);
                if (currentFragment instanceof MyTradesFragment) {
                    try {
                        ((MyTradesFragment) currentFragment).fetchMyTrade(id);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                fetchMyTrade(id);
            }
    }

}
