/*
 * Drives the trade screens end to end through Robolectric against the backend reached with call
 * and login. The tests cover countering an offer through the inventory picker, fetching a profile
 * the app has not stored, exchanging contact details and opening dial, mail and web intents, and
 * rating a trade with cups and a comment. Each UI test signs in, opens trade 1 from the trades tab
 * through openTrade, then works on rows of the details RecyclerView by position, polling
 * asynchronous loads with waitFor. A finished child screen's result is handed to its parent
 * explicitly with receiveResult. Afterwards the other account's view of the trade is read from the
 * API to cross-check it.
 */
package com.eldetec.trophies;

import static com.eldetec.trophies.GamesAroundJobsTest.row;
import static com.eldetec.trophies.GamesAroundJobsTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.main_flow.fragments.my_trades.MyTradesFragment;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.RateThisTradeActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.TradeDetailsActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.UserInventoryPicker;

import net.obdanor.template.database.TradeModel;
import net.obdanor.template.database.UserProfileModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-6 of the trades: counter an offer, exchange contact details, rate a trade. */
public class TradeActionsJobsTest extends JobTestBase {

    @Test
    public void countersWithUpToThreeOfTheOtherUsersGames() throws Exception {
        // Signs in as the sender of trade 1 and lands on its details screen; every later step
        // addresses rows by adapter position, so the row order is itself under test.
        final Activity details = openTrade(signIn("andreas@example.com", "andreas123"));
        final RecyclerView rows = details.findViewById(R.id.recyclerView);
        // Row 2 is the other user's latest offer, which carries the counter action; clicking it
        // should start the picker over that user's inventory.
        row(rows, 2).findViewById(R.id.counterText).performClick();
        final FragmentActivity picker = (FragmentActivity) follow(details);
        assertEquals(UserInventoryPicker.class, picker.getClass());
        final RecyclerView games = picker.findViewById(R.id.rv);
        // The other user's games arrive asynchronously; the wait ends only once all four seeded
        // games are bound, so the title and row 0 checks read loaded data.
        waitFor(() -> games.getAdapter().getItemCount() == 4);
        assertEquals("Maria Papadopoulou", ((TextView) picker.findViewById(R.id.toolBarTitle)).getText().toString());
        assertEquals("Goal Rush 2017\nPlayStation 4\nVery good\n", screenText(row(games, 0)));

        // Picks rows 1, 2 and 3, then tries row 0 as a fourth: the picker must refuse it with a
        // toast and keep the counter at 3 / 3, so row 0 stays out of the offer.
        for (int i : new int[]{1, 2, 3, 0}) row(games, i).performClick();
        assertEquals("You can select up to three games", ShadowToast.getTextOfLatestToast());
        assertEquals("3 / 3", ((TextView) picker.findViewById(R.id.selected_games_counter_tv)).getText().toString());
        // The comment goes into the bottom sheet that the add-comment button opens, and it is
        // confirmed with the sheet's done button before submitting.
        click(picker, R.id.bt_add_comment);
        ((TextView) sheet(picker).findViewById(R.id.commentText)).setText("Three of yours for Goal Rush?");
        GamesAroundJobsTest.click(sheet(picker), R.id.done);
        click(picker, R.id.submit_bt);
        waitFor(() -> picker.isFinishing());
        assertEquals("Offer submitted", ShadowToast.getTextOfLatestToast());
        // Hands the picker's result back to the details screen, which must then reload so that the
        // new offer shows up as an extra row.
        shadowOf(details).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);

        // my counter is the last offer now: mine to cancel, no longer maria's to answer
        assertEquals(4, rows.getAdapter().getItemCount());
        // The counter sits in row 2 and the list grows to four rows: the three picked games appear
        // under Games for you in click order, and the game given appears under Games you give.
        String counter = screenText(row(rows, 2));
        assertTrue(counter, counter.endsWith("Three of yours for Goal Rush?\nGames for you\nNeon Drift\nNintendo Switch\n"
                + "Puzzle Harbor\nNintendo Switch\nLittle Garden Quest\nNintendo Switch\nGames you give\nSkyward Racers\nPlayStation 4\n"));
        // Row 3 offers only Cancel, because the last offer now belongs to the signed-in user.
        assertEquals("Cancel\n", screenText(row(rows, 3)));

        // maria sees it as the last offer
        JSONArray offers = new JSONObject(call("GET", "/api/trades/my/all_trades/1/", login("maria@example.com", "maria123"), null))
                .getJSONArray("offers");
        // Index 2 is the third offer of trade 1 as the other account reads it; last_offer must
        // mark it, and its three receiver games must match the picks in click order.
        JSONObject last = offers.getJSONObject(2);
        assertTrue(last.getBoolean("last_offer"));
        assertEquals("Three of yours for Goal Rush?", last.getString("message"));
        assertEquals("Neon Drift, Puzzle Harbor, Little Garden Quest", name(last, "receiver_game1") + ", "
                + name(last, "receiver_game2") + ", " + name(last, "receiver_game3"));
    }

    @Test
    public void thePickerFetchesAUserNotStoredYet() {
        signIn("andreas@example.com", "andreas123");
        // emily is in no list of andreas's, so her profile is not stored
        start(UserInventoryPicker.class, new Intent().putExtra("trade_id", 1L).putExtra("receiver_id", 4L));
        // Passes only when both hold: the picker requested profile 4 from the backend, and getUser
        // now finds it stored.
        waitFor(() -> backendLog().contains("GET /api/profiles/users/4/ HTTP") && UserProfileModel.getUser(4) != null);
    }

    @Test
    public void exchangesContactDetailsOnTheAcceptedTradeAndCallsTheOtherUser() throws Exception {
        // Accepting over the API before signing in means the details screen loads the trade
        // already accepted, with four rows.
        accept(1);
        final Activity details = openTrade(signIn("andreas@example.com", "andreas123"));
        final RecyclerView rows = details.findViewById(R.id.recyclerView);
        assertEquals(4, rows.getAdapter().getItemCount());
        // Exchanging details adds one contact row per side, taking the list from 4 to 6, and the
        // exchange action on row 2 disappears.
        row(rows, 2).findViewById(R.id.exchangeContactInfo).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.exchangeContactInfo).getVisibility());
        // maria shares her phone only
        View maria = row(rows, 4);
        // Row 4 is the other user's contact card; it ends with the phone line, since that user
        // shares only a phone, so no email or Facebook line follows.
        assertTrue(screenText(maria), screenText(maria).endsWith("\nmaria.p ( Maria )\nPhone:     +306912345678\n"));
        // Tapping the number must start a dial intent with a tel: URI built from the shown number,
        // which opens the dialer rather than placing the call.
        maria.findViewById(R.id.userPhoneText).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+306912345678", dial.getDataString());
    }

    @Test
    public void contactButtonOfTheListSharesDetailsToReachByEmailOrFacebook() throws Exception {
        // Accepts as the sender, then signs in as the receiver, whose trades list holds only trade
        // 1.
        accept(1);
        Activity main = signIn("maria@example.com", "maria123");
        click(main, R.id.myTrades);
        final RecyclerView list = trades(main);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TextView contact = row(list, 0).findViewById(R.id.contactButton);
        assertEquals("Contact andreas.g", contact.getText().toString());
        // The list's contact button exchanges details and opens the trade, so the details screen
        // already has the contact rows at position 4.
        contact.performClick();
        Activity details = waitAndFollow(main);
        assertEquals(TradeDetailsActivity.class, details.getClass());
        View andreas = row((RecyclerView) details.findViewById(R.id.recyclerView), 4);
        assertTrue(screenText(andreas), screenText(andreas).endsWith("\nandreas.g ( Andreas )\nPhone:     +35799123456\n"
                + "Email:     andreas@example.com\nReach on Facebook\n"));
        // the time of the exchange is kept for the contact rows
        assertTrue(TradeModel.getModel(1).getExchangeContactInfoTime() > 0);

        // Email opens a SENDTO intent with a mailto: URI, and Facebook opens a VIEW intent with
        // the profile's web address.
        andreas.findViewById(R.id.userEmailText).performClick();
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:andreas@example.com", mail.getDataString());
        andreas.findViewById(R.id.userFacebookText).performClick();
        Intent facebook = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/andreas.georgiou.example", facebook.getDataString());
    }

    @Test
    public void ratesTheTradeWithCupsAndAComment() throws Exception {
        accept(1);
        final Activity details = openTrade(signIn("andreas@example.com", "andreas123"));
        final RecyclerView rows = details.findViewById(R.id.recyclerView);
        // Row 3 of the accepted trade carries the rate action, which must start
        // RateThisTradeActivity.
        row(rows, 3).findViewById(R.id.rateThisTrade).performClick();
        final Activity rate = follow(details);
        assertEquals(RateThisTradeActivity.class, rate.getClass());

        type(rate, R.id.commentEditText, "Quick and friendly.");
        // The first submit has a comment but no cup chosen, and it is refused for the missing
        // rating.
        click(rate, R.id.submit);
        assertEquals("You have to rate the trade", ShadowToast.getTextOfLatestToast());
        // Choosing the fourth cup sets a rating of 4; the comment is then cleared, so the next
        // submit is refused for the missing comment and the screen stays open.
        click(rate, R.id.imageFour);
        click(rate, R.id.deleteTextImageView);
        click(rate, R.id.submit);
        assertEquals("You have to write a comment", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
        type(rate, R.id.commentEditText, "Quick and friendly.");
        click(rate, R.id.submit);
        waitFor(() -> rate.isFinishing());
        assertEquals("Trade rated successfully", ShadowToast.getTextOfLatestToast());
        // Delivers the rating screen's result so the details list rebinds row 3 as the user's own
        // rating.
        shadowOf(details).receiveResult(rate.getIntent(), shadowOf(rate).getResultCode(), null);

        View rating = row(rows, 3);
        assertTrue(screenText(rating), screenText(rating).endsWith("\nRated by you:\nComment:\nQuick and friendly.\n"));
        int[] cups = {R.id.imageOne, R.id.imageTwo, R.id.imageThree, R.id.imageFour, R.id.imageFive};
        // A rating of 4 shows cups one to four in blue and the fifth in purple: i = 3 expects
        // blue, and i = 4 expects purple.
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 4 ? R.drawable.ic_cup_blue : R.drawable.ic_cup_purple,
                    shadowOf(((ImageView) rating.findViewById(cups[i])).getDrawable()).getCreatedFromResId());
        }

        // The review is read back from the other account under review_by_sender, with rating 4 and
        // the typed comment.
        JSONObject review = new JSONObject(call("GET", "/api/trades/my/all_trades/1/", login("maria@example.com", "maria123"), null))
                .getJSONObject("review_by_sender");
        assertEquals(4, review.getInt("rating"));
        assertEquals("Quick and friendly.", review.getString("comment"));
    }

    /** Andreas accepts maria's counter offer on his own phone. */
    private static void accept(int trade) throws Exception {
        // Runs over the API with a fresh login token, so no screen is involved and the app only
        // learns of the change when it next loads the trade.
        call("POST", "/api/trades/my/current_trades/" + trade + "/accept_offer/", login("andreas@example.com", "andreas123"), "{}");
    }

    private static String name(JSONObject offer, String game) throws Exception {
        // Reads the name nested under the offer's game field; getJSONObject throws if the field is
        // absent, so a missing receiver game fails the test with an exception.
        return offer.getJSONObject(game).getJSONObject("game").getString("name");
    }

    /** Opens the trades tab and the trade in its first row (trade 1, the newest). */
    private Activity openTrade(Activity main) {
        click(main, R.id.myTrades);
        final RecyclerView list = trades(main);
        // Waits for both of the user's trades to be bound before clicking row 0.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        final Activity details = follow(main);
        assertEquals(TradeDetailsActivity.class, details.getClass());
        final RecyclerView rows = details.findViewById(R.id.recyclerView);
        // Returns only once the details adapter has rows, so callers can address rows right away.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return details;
    }

    private static RecyclerView trades(Activity main) {
        // Finds the list through the fragment tagged with MyTradesFragment's class name; if the
        // tab was never opened, findFragmentByTag returns null and getView throws, so callers
        // click myTrades first.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MyTradesFragment.class.getName())
                .getView().findViewById(R.id.recyclerView);
    }
}
