/*
 * Drives the trades tab end to end through Robolectric: each test signs in, opens the tab and
 * waits for its list, then reads rows, opens a trade's conversation or taps its answer buttons,
 * checking the screen text after each step. Extra trades are made straight through call() before
 * the app signs in, and the other side's view is checked after signInAgain clears the app's data.
 * The helpers run in a fixed order: openTrades waits for a row count, open follows a row click
 * into TradeDetailsActivity, answer taps the last row, and back pauses the main activity, hands it
 * the result and resumes it. Comparisons of whole lists are sorted wherever trades may tie in
 * time.
 */
package com.eldetec.trophies;

import static com.eldetec.trophies.GamesAroundJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldetec.trophies.main_flow.fragments.my_trades.MyTradesFragment;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.FilterTradesActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.TradeDetailsActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-3 on the trades tab (MainActivity's second tab): my trades and their filter, a trade's conversation, its answers. */
public class TradesJobsTest extends JobTestBase {
    /**
     * The counter offer's message in the first of the two trades the account starts with; it
     * appears in list rows and in the conversation, from either side.
     */
    private static final String COUNTER = "I'd rather have Skyward Racers, if that works for you.";

    @Test
    public void listsMyTradesAndFiltersThemSixWays() throws Exception {
        // Adds four trades before sign-in, so the list holds the two starting trades plus these:
        // six rows.
        moreTrades();
        Activity main = signIn("andreas@example.com", "andreas123");
        RecyclerView list = openTrades(main, 6);
        // Each string is one row's texts joined by newlines, each ending in one; the list is
        // sorted so that rows for trades touched in the same minute can't swap places.
        assertEquals(Arrays.asList(
                "jcarter\nLondon\nCanceled by:\nGames for you\nCancelled the offer\n",
                "jcarter\nLondon\nCompleted trade with:\nGames for you\nFrontier Legends for Rally Mountain?\njcarter rated this trade\n",
                "jcarter\nLondon\nCompleted trade with:\nGames for you\njcarter rated this trade\n",
                "jcarter\nLondon\nYou requested from:\nGames for you\nYour Shadow Protocol for mine?\n",
                "maria.p\nAthens\nCounter offer from:\nGames for you\n" + COUNTER + "\n",
                "maria.p\nAthens\nSuccessful trade with:\nGames for you\nOffer accepted!\nArrange the exchange\nContact maria.p\n"), texts(list));
        // Positions 4 and 5 hold the two starting trades, which are older than everything
        // moreTrades made.
        assertEquals("Counter offer from:", status(row(list, 4)));  // older trades last
        assertEquals("Completed trade with:", status(row(list, 5)));
        // Every trade here offers one game per side, so each row shows exactly one of its three
        // game pictures.
        for (int i = 0; i < 6; i++) assertEquals(1, games(row(list, i)));

        // Each filter reopens the filter screen and compares the sorted user-and-status keys; the
        // textAll filter comes last and brings all six rows back.
        filter(main, list, R.id.textNewRequest, "[maria.p Counter offer from:]");
        filter(main, list, R.id.textUnderNeg, "[jcarter You requested from:, maria.p Counter offer from:]");
        filter(main, list, R.id.textSuccessfulTrade, "[maria.p Successful trade with:]");
        filter(main, list, R.id.textCompletedTrade, "[jcarter Completed trade with:, jcarter Completed trade with:]");
        filter(main, list, R.id.textDeclined, "[jcarter Canceled by:]");
        filter(main, list, R.id.textAll, "[jcarter Canceled by:, jcarter Completed trade with:, jcarter Completed trade with:, "
                + "jcarter You requested from:, maria.p Counter offer from:, maria.p Successful trade with:]");
    }

    @Test
    public void readsATradesConversation() {
        Activity main = signIn("andreas@example.com", "andreas123");
        // Without moreTrades only the two starting trades are listed; row 0 is the newer one, the
        // trade with the counter offer.
        Activity details = open(main, openTrades(main, 2), 0);
        assertEquals("maria.p", ((TextView) details.findViewById(R.id.toolBarTitle)).getText().toString());
        RecyclerView conversation = details.findViewById(R.id.recyclerView);
        // Two offer rows, each with its time shown in the local zone, then an actions row with
        // three buttons.
        assertEquals(Arrays.asList(
                time("2017-03-04 10:15") + "\nHi Maria, would you swap Goal Rush 2017 for Castle of Embers?\n"
                        + "Games for you\nGoal Rush 2017\nPlayStation 4\nGames you give\nCastle of Embers\nPlayStation 4\n",
                time("2017-03-05 14:30") + "\n" + COUNTER + "\n"
                        + "Games for you\nGoal Rush 2017\nPlayStation 4\nGames you give\nSkyward Racers\nPlayStation 4\n",
                "Decline\nCounter\nAccept\n"), rows(conversation));
        // my first offer was answered: it is shown blurred, her counter offer is not
        assertEquals(View.VISIBLE, row(conversation, 0).findViewById(R.id.blurView).getVisibility());
        // Own offers show myMessageSource and the other user's show userMessageSource, which tells
        // who sent each row.
        assertEquals(View.VISIBLE, row(conversation, 0).findViewById(R.id.myMessageSource).getVisibility());
        assertEquals(View.GONE, row(conversation, 1).findViewById(R.id.blurView).getVisibility());
        assertEquals(View.VISIBLE, row(conversation, 1).findViewById(R.id.userMessageSource).getVisibility());
    }

    @Test
    public void acceptsACounterOfferAndMariaSeesTheDeal() throws Exception {
        // james asks for the same game of andreas (Skyward Racers) that maria's counter offer takes
        call("POST", "/api/trades/my/current_trades/request_game/", login("james@example.com", "james123"),
                "{\"receiver\":1,\"receiver_game1\":1,\"sender_game1\":9}");
        // The request made just above is the newest trade, so it takes row 0 and pushes the
        // counter offer trade down to row 1.
        Activity main = signIn("andreas@example.com", "andreas123");
        RecyclerView list = openTrades(main, 3);
        assertEquals("jcarter Offer from:", key(row(list, 0)));
        Activity details = open(main, list, 1);
        // Accepting opens the deal window; waitFor polls until deal() finds it.
        answer(details, R.id.acceptText);
        waitFor(() -> deal() != null);
        assertEquals("You made a deal!\nGames for you\nGoal Rush 2017\nPlayStation 4\nGames you give\nSkyward Racers\nPlayStation 4\nContinue\n",
                screenText(deal().getWindow().getDecorView()));
        // Continue dismisses the window, so afterwards deal() finds no showing dialog with that
        // button.
        deal().findViewById(R.id.continueButton).performClick();
        assertNull(deal());
        // The conversation now has four rows: the two offers, the accepted deal ending in the
        // contact action, then the rating row.
        List<String> shown = rows((RecyclerView) details.findViewById(R.id.recyclerView));
        assertEquals("Rate trade\n", shown.get(3));
        assertTrue(shown.get(2).endsWith("Exchange contact info\n"));
        // back returns only once the trades key is no longer due, so the wait below starts after
        // the refetch.
        back(main, details);
        // the list is fetched again: james's request was declined by the backend when the game went
        waitFor(() -> "[jcarter Canceled by:, jcarter Completed trade with:, maria.p Successful trade with:]".equals(keys(list)));

        // The same trade seen from the other account, where the two game headings are swapped.
        Activity maria = signInAgain("maria@example.com", "maria123");
        RecyclerView marias = openTrades(maria, 1);
        assertEquals("andreas.g\nNicosia\nSuccessful trade with:\nGames for you\n" + COUNTER
                + "\nOffer accepted!\nArrange the exchange\nContact andreas.g\n", screenText(row(marias, 0)));
        shown = rows((RecyclerView) open(maria, marias, 0).findViewById(R.id.recyclerView));
        assertEquals("Games for you\nSkyward Racers\nPlayStation 4\nGames you give\nGoal Rush 2017\nPlayStation 4\nExchange contact info\n", shown.get(2));
        assertEquals("Rate trade\n", shown.get(3));
    }

    @Test
    public void declinesACounterOfferAndMariaSeesItDeclined() {
        Activity main = signIn("andreas@example.com", "andreas123");
        RecyclerView list = openTrades(main, 2);
        // Of the two starting trades, row 0 is the one with the counter offer.
        Activity details = open(main, list, 0);
        // The actions row is replaced by a note of the decline, read through last().
        answer(details, R.id.declineText);
        assertEquals("You declined the offer\n", last(details));
        back(main, details);
        // The refetched row keeps the same user and shows a new status.
        waitFor(() -> "maria.p You declined offer from:".equals(key(row(list, 0))));

        Activity maria = signInAgain("maria@example.com", "maria123");
        RecyclerView marias = openTrades(maria, 1);
        assertEquals("andreas.g\nNicosia\nDeclined by:\nGames for you\nDeclined your offer\n", screenText(row(marias, 0)));
        assertEquals("andreas.g Declined your offer\n", last(open(maria, marias, 0)));
    }

    @Test
    public void cancelsMyCounterOfferAndAndreasSeesItCancelled() {
        // This account made the counter offer, so the last row of its conversation offers only
        // Cancel.
        Activity maria = signIn("maria@example.com", "maria123");
        RecyclerView marias = openTrades(maria, 1);
        assertEquals("andreas.g You counter requested from:", key(row(marias, 0)));
        Activity details = open(maria, marias, 0);
        assertEquals("Cancel\n", last(details));
        // The Cancel button carries the declineText id, so answer taps it just as it taps Decline.
        answer(details, R.id.declineText);
        assertEquals("You cancelled the trade\n", last(details));

        Activity main = signInAgain("andreas@example.com", "andreas123");
        RecyclerView list = openTrades(main, 2);
        assertEquals("maria.p\nAthens\nCanceled by:\nGames for you\nCancelled the offer\n", screenText(row(list, 0)));
        assertEquals("maria.p Cancelled the offer\n", last(open(main, list, 0)));
    }

    /** From other phones: andreas asks james for a game, andreas accepts maria's request, james cancels his,
     *  then andreas accepts another request of james's and both rate that trade. */
    private static void moreTrades() throws Exception {
        // Each login returns a token, and call sends it with each request, so each step acts as
        // that user.
        String andreas = login("andreas@example.com", "andreas123");
        String maria = login("maria@example.com", "maria123");
        String james = login("james@example.com", "james123");
        // The ids in the paths below assume each request_game call gets the next id after the two
        // starting trades: this one 3, then 4 (accepted), 5 (cancelled) and 6 (accepted and
        // rated); reordering the calls would aim the actions at other trades.
        call("POST", "/api/trades/my/current_trades/request_game/", andreas,
                "{\"receiver\":3,\"receiver_game1\":9,\"sender_game1\":3,\"message\":\"Your Shadow Protocol for mine?\"}");
        call("POST", "/api/trades/my/current_trades/request_game/", maria, "{\"receiver\":1,\"receiver_game1\":4,\"sender_game1\":6}");
        call("POST", "/api/trades/my/current_trades/4/accept_offer/", andreas, null);
        call("POST", "/api/trades/my/current_trades/request_game/", james, "{\"receiver\":1,\"receiver_game1\":2,\"sender_game1\":10}");
        call("POST", "/api/trades/my/current_trades/5/cancel_offer/", james, null);
        call("POST", "/api/trades/my/current_trades/request_game/", james, "{\"receiver\":1,\"receiver_game1\":2,\"sender_game1\":11}");
        call("POST", "/api/trades/my/current_trades/6/accept_offer/", andreas, null);
        // Both sides rate trade 6, and the list then shows it as rated by the other user.
        for (String rater : new String[]{andreas, james}) {
            call("POST", "/api/trades/my/reviews/", rater, "{\"trade\":6,\"rating\":5,\"comment\":\"Smooth swap.\"}");
        }
    }

    /** Signs out (the app's data cleared) and in again as another user. */
    private Activity signInAgain(String email, String password) {
        // Wiping user data first means the next signIn starts without the first account's session.
        CocoonApplication.getInstance().clearUserData();
        return signIn(email, password);
    }

    /** Opens the trades tab and waits until it lists {@code count} trades. */
    private RecyclerView openTrades(Activity main, final int count) {
        click(main, R.id.myTrades);
        // The tab's fragment is found by its class-name tag once the tab is clicked; its view
        // holds the list.
        View tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MyTradesFragment.class.getName()).getView();
        final RecyclerView list = tab.findViewById(R.id.recyclerView);
        // The count must match exactly, so a list that never reaches it keeps the test waiting
        // here.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Picks a filter on the filter screen, which closes itself, and waits for the list it leaves. */
    private void filter(Activity main, final RecyclerView list, int id, final String expected) {
        click(main, R.id.filter_indicator);
        // The filter indicator starts FilterTradesActivity on top of main, and follow returns it.
        Activity filter = follow(main);
        assertEquals(FilterTradesActivity.class, filter.getClass());
        click(filter, id);
        // Idling 400 ms lets whatever the filter screen posts after the tap run, so it is already
        // finishing when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(filter.isFinishing());
        // Its result is handed back by hand, then the keys are polled until the list holds exactly
        // the expected trades.
        returnResult(main, filter);
        waitFor(() -> expected.equals(keys(list)));
    }

    /** Opens the trade at {@code position} and waits for its conversation. */
    private Activity open(Activity main, RecyclerView list, int position) {
        // Clicking a row starts TradeDetailsActivity, which follow returns.
        row(list, position).performClick();
        Activity details = follow(main);
        assertEquals(TradeDetailsActivity.class, details.getClass());
        final RecyclerView conversation = details.findViewById(R.id.recyclerView);
        // The conversation fills after the screen opens, so rows are read only once the adapter
        // has items.
        waitFor(() -> conversation.getAdapter().getItemCount() > 0);
        return details;
    }

    /** Taps a button of the conversation's last row and waits until the trade's reply is drawn. */
    private void answer(final Activity details, int button) {
        final RecyclerView conversation = details.findViewById(R.id.recyclerView);
        // The actions row is the last adapter position; its index is taken before the tap because
        // that row changes type afterwards.
        final int actions = conversation.getAdapter().getItemCount() - 1;
        row(conversation, actions).findViewById(button).performClick();
        waitFor(() -> conversation.getAdapter().getItemViewType(actions) != 1);  // no longer the actions row
    }

    /**
     * Leaves {@code child} by back and hands its result to {@code parent}, which was paused under it and
     * resumes; waits until the trades tab has fetched its list again.
     */
    private void back(Activity parent, Activity child) {
        // The result arrives between pause and resume, in the order a device delivers it to an
        // activity returning to the front.
        child.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(parent);
        returnResult(parent, child);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
        // The wait ends once PrefsUtilities no longer reports my_trades_update as due.
        waitFor(() -> !PrefsUtilities.instance().shouldUpdate("my_trades_update"));
    }

    /** The "you made a deal" window, while it is shown. */
    private static Dialog deal() {
        // Shown dialogs can include dismissed ones, so isShowing filters them out, and the
        // Continue button tells the deal window apart from others.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.continueButton) != null) return dialog;
        }
        return null;
    }

    /**
     * One string per adapter position, each being that row's screen text.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(screenText(row(list, i)));
        return rows;
    }

    /**
     * The final row of a conversation, where its actions or outcome appear.
     */
    private static String last(Activity details) {
        RecyclerView conversation = details.findViewById(R.id.recyclerView);
        return screenText(row(conversation, conversation.getAdapter().getItemCount() - 1));
    }

    /** The rows' texts in alphabetical order (trades updated in the same minute may come in either order). */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = rows(list);
        Collections.sort(texts);
        return texts;
    }

    /** The other user and the status of each listed trade, in alphabetical order. */
    private static String keys(RecyclerView list) {
        List<String> keys = new ArrayList<>();
        // Sorting makes the result independent of row order; the bracket-and-comma form of
        // toString is what the filter and wait checks compare against.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) keys.add(key(row(list, i)));
        Collections.sort(keys);
        return keys.toString();
    }

    private static String key(View row) {
        // Example: a row for user u with status "Offer from:" gives "u Offer from:".
        return ((TextView) row.findViewById(R.id.userNameText)).getText() + " " + status(row);
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.statusTopText)).getText().toString();
    }

    /** How many game pictures a trade row shows. */
    private static int games(View row) {
        int shown = 0;
        // Only visible slots count, so the result runs from 0 to 3.
        for (int id : new int[]{R.id.inventory_one_image, R.id.inventory_two_image, R.id.inventory_three_image}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    /** A time kept by the stand-in (UTC) as the conversation shows it, in this machine's time zone. */
    private static String time(String utc) {
        try {
            SimpleDateFormat kept = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            // The literal is parsed as UTC and then formatted in the default zone: in a zone two
            // hours ahead, 10:15 comes out as 12:15, with dots between the date fields and a comma
            // before the time.
            kept.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat("yyyy.MM.dd, HH:mm", Locale.US).format(kept.parse(utc));
        } catch (java.text.ParseException e) {
            // A malformed literal fails the test instead of forcing each caller to handle a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
