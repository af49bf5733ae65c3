/*
 * Tests push handling end to end. push hands a data map to MyFirebaseMessagingService and reads
 * back the single notification it posts, and open starts the activity named in that notification's
 * pending intent, as a tap would. The first two tests run against the signed-in app and the
 * backend, so each opened screen has to load its data from the server. The third calls
 * NotificationModel.buildModel directly, once for tray extras read through the launcher and once
 * for messages the app receives itself, and checks the screen and the model each type yields.
 */
package com.eldetec.trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldetec.trophies.main_flow.activities.MainActivity;
import com.eldetec.trophies.main_flow.fragments.game_around.activities.WishGamesActivity;
import com.eldetec.trophies.main_flow.fragments.my_profile.MyProfileFragment;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.TradeDetailsActivity;
import com.eldetec.trophies.models.NotificationModel;
import com.eldetec.trophies.utilities.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdanor.template.caching.PrefsUtilities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 10, job 14: push messages; then NotificationModel.buildModel for each type.
 */
public class NotificationJobsTest extends JobTestBase {

    @Test
    public void pushMessageShowsNotificationThatOpensItsScreen() {
        signIn("andreas@example.com", "andreas123");

        // push takes the message data as alternating keys and values.
        final Activity trade = open(push("maria.p sent you a counter offer", "type", "trade", "trade_id", "1"));
        assertEquals(TradeDetailsActivity.class, trade.getClass());
        // The trade details load from the server, so the test waits for the other party's name to
        // appear.
        waitFor(() -> screenText(trade.getWindow().getDecorView()).contains("maria.p"));
        // a message about another trade, the first one's pending intent still unused: it opens its own trade
        final Activity other = open(push("jcarter rated your trade", "type", "trade", "trade_id", "2"));
        // The toolbar title names the other party of trade 2, which differs from that of trade 1,
        // so an intent still carrying trade 1 would fail here.
        waitFor(() -> "jcarter".equals(((TextView) other.findViewById(R.id.toolBarTitle)).getText().toString()));

        final Activity wishes = open(push("A game you wish for is near you", "type", "inventory_game", "inventory_game_id", "5"));
        assertEquals(WishGamesActivity.class, wishes.getClass());
        waitFor(() -> screenText(wishes.getWindow().getDecorView()).contains("Neon Drift"));

        // A review message opens the main screen instead of a screen of its own.
        MainActivity reviews = (MainActivity) open(push("jcarter reviewed your trade", "type", "review"));
        // 300 ms lets the main screen switch to the profile fragment and set up its pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MyProfileFragment.class, reviews.getSupportFragmentManager().findFragmentById(R.id.placeHolder).getClass());
        assertEquals(1, ((ViewPager) reviews.findViewById(R.id.viewPagerTabs)).getCurrentItem());

        // a message tapped in the tray while the app was closed opens through the launcher
        Intent tray = new Intent().putExtra("type", "inventory_game").putExtra("inventory_game_id", "5");
        Activity launcher = start(LauncherActivity.class, tray);
        // 1600 ms covers the launcher's wait before it starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Activity main = follow(launcher);
        assertEquals(MainActivity.class, main.getClass());
        // The main screen then starts the wish list itself from the extras it was given.
        assertEquals(WishGamesActivity.class, follow(main).getClass());
    }

    @Test
    public void tradeMessageRefreshesThatTradeOnTheMainScreen() throws Exception {
        MainActivity main = (MainActivity) signIn("andreas@example.com", "andreas123");
        final TextView newOffers = main.findViewById(R.id.pendingOffersCounter);
        // Waits until the pending offers counter shows, so there is an offer to withdraw.
        waitFor(() -> newOffers.getVisibility() == View.VISIBLE);

        // maria withdraws her counter offer in trade 1, and andreas is told so
        call("POST", "/api/trades/my/current_trades/1/cancel_offer/", login("maria@example.com", "maria123"), "{}");
        // The offer is cancelled on the server first and the message only names its type and
        // trade, so the app has to fetch the trade again to notice.
        push("maria.p canceled her offer", "type", "offer_canceled", "trade_id", "1");

        // The counter hides once the refreshed trade has no pending offer left.
        waitFor(() -> newOffers.getVisibility() == View.GONE);
    }

    /** NotificationModel.buildModel, both forms, for each type and for an id that does not parse. */
    @Test
    public void buildModelGivesEachTypeItsScreenAndObject() {
        // The launcher activity only supplies a context for buildModel.
        Activity activity = start(LauncherActivity.class);
        String[] types = {"inventory_game", "trade", "review", "offer_accepted", "offer_declined", "offer_canceled"};
        String[] idKeys = {"inventory_game_id", "trade_id", null, "trade_id", "trade_id", "trade_id"};
        Class<?>[] screens = {WishGamesActivity.class, TradeDetailsActivity.class, MainActivity.class,
                TradeDetailsActivity.class, TradeDetailsActivity.class, TradeDetailsActivity.class};
        for (int i = 0; i < types.length; i++) {
            // The review type has no id key, so its model is expected to hold -1; every other type
            // is given 7.
            long id = idKeys[i] == null ? -1 : 7;
            Bundle extras = new Bundle();
            extras.putString("type", types[i]);
            Map<String, String> data = new HashMap<>();
            data.put("type", types[i]);
            if (idKeys[i] != null) {
                extras.putString(idKeys[i], "7");
                data.put(idKeys[i], "7");
            }

            // from the tray, through the launcher: always the main screen, which reads the model
            Intent fromTray = NotificationModel.buildModel(extras, activity);
            assertEquals(MainActivity.class.getName(), fromTray.getComponent().getClassName());
            // From the tray the model has startNewActivityWhenActionDone set, while from a
            // received message it does not.
            assertModel(fromTray, types[i], id, true);

            // from a message the app received itself: the screen of its type
            Intent received = NotificationModel.buildModel(new JSONObject(data), activity);
            assertEquals(types[i], screens[i].getName(), received.getComponent().getClassName());
            // The wish type is the exception: a received message starts its screen with
            // should_update true and no model attached.
            if (i == 0) {
                assertTrue(received.getBooleanExtra("should_update", false));
                assertNull(received.getParcelableExtra("notification_model"));
            } else {
                assertModel(received, types[i], id, false);
            }
        }
        // One or more of the types above set fetch_profile in prefs; the test only checks that it
        // ends up true.
        assertTrue(PrefsUtilities.instance().getBooleanFromPrefsDefaultFalse("fetch_profile"));

        Bundle badId = new Bundle();
        badId.putString("type", "trade");
        // An empty id does not parse, so the tray intent carries no model.
        badId.putString("trade_id", "");
        assertNull(NotificationModel.buildModel(badId, activity).getParcelableExtra("notification_model"));
        Map<String, String> badData = new HashMap<>();
        badData.put("type", "offer_declined");
        // A received trade message without its id falls back to the main screen with no extras at
        // all.
        Intent bad = NotificationModel.buildModel(new JSONObject(badData), activity);
        assertEquals(MainActivity.class.getName(), bad.getComponent().getClassName());
        assertNull(bad.getExtras());
    }

    private static void assertModel(Intent intent, String type, long id, boolean fromTray) {
        NotificationModel model = intent.getParcelableExtra("notification_model");
        assertEquals(type, model.notificationType);
        assertEquals(type, id, model.objectId);
        assertEquals(fromTray, model.startNewActivityWhenActionDone);
    }

    /** Delivers a push message to the app and returns the notification it shows. */
    private static Notification push(String body, String... data) {
        Map<String, String> map = new HashMap<>();
        // Pairs up the arguments; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) map.put(data[i], data[i + 1]);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications, so the one found below is the new one.
        manager.cancelAll();
        // Calls the service's handler directly with a message built from the map, then idles the
        // looper for any work it posted.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(map, body));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(body, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return shown.get(0);
    }

    /** Taps a notification: starts the activity its content intent names. */
    private Activity open(Notification notification) {
        // getSavedIntent gives the intent the pending intent was built from.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // An implicit intent would have no class for open to start.
        assertFalse(intent.getComponent() == null);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
