/*
 * Tests requesting a trade from the home cards: card 0's request button opens the picker over the
 * signed-in user's inventory. The first test checks the empty-submit guard, the three-game limit,
 * sorting by name, adding a new game mid-flow and the comment sheet, then reads the offer back
 * from the receiving account over the API. The second test recreates the picker to check that the
 * picks survive a configuration change. addNeonDriftOnSwitch drives the lifecycle by hand, pausing
 * and stopping the covered picker, then restarting it, delivering the search result and resuming
 * it, in that order. picked and titles read the rows back by position.
 */
package com.eldetec.trophies;

import static com.eldetec.trophies.GamesAroundJobsTest.cards;
import static com.eldetec.trophies.GamesAroundJobsTest.pick;
import static com.eldetec.trophies.GamesAroundJobsTest.row;
import static com.eldetec.trophies.GamesAroundJobsTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldetec.trophies.global_activities.AddUpdateViewInventoryActivity;
import com.eldetec.trophies.global_activities.InventoryPickerTradeActivity;
import com.eldetec.trophies.global_activities.SearchGameActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 7: request a trade for a game someone offers around me. */
public class TradeRequestJobTest extends JobTestBase {

    @Test
    public void requestsATradeWithUpToThreeOfMyGames() throws Exception {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        // The home cards load asynchronously; the wait ends once all eight are bound, and card 0
        // is the game being requested.
        waitFor(() -> cards.getAdapter().getItemCount() == 8);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.request_button).performClick();
        final FragmentActivity picker = (FragmentActivity) follow(main);
        assertEquals(InventoryPickerTradeActivity.class, picker.getClass());
        final RecyclerView mine = picker.findViewById(R.id.rv);
        // Four games are in the user's inventory, shown in the picker's default order before any
        // sorting.
        waitFor(() -> mine.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Court Kings Basketball", "Shadow Protocol", "Castle of Embers", "Skyward Racers"), titles(mine));

        // Submitting with nothing picked must show a toast, keep the picker open and send nothing,
        // which the absence of request_game in the backend log confirms.
        click(picker, R.id.submit_bt);
        assertEquals("You haven't selected any games", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertFalse(backendLog().contains("request_game"));

        // Picks rows 0, 2 and 3; the later click on row 1 would be a fourth pick and must be
        // rejected without changing the count.
        for (int i : new int[]{0, 2, 3}) row(mine, i).performClick();
        assertEquals("3 / 3", ((TextView) picker.findViewById(R.id.selected_games_counter_tv)).getText().toString());
        row(mine, 1).performClick();
        assertEquals("You can select up to three games", ShadowToast.getTextOfLatestToast());
        assertEquals("3 / 3", ((TextView) picker.findViewById(R.id.selected_games_counter_tv)).getText().toString());

        // Sorting by name reorders the rows, but the picks follow the games rather than the
        // positions, so the same three titles stay picked in their new order.
        click(picker, R.id.sortingText);
        pick(picker, "Name");
        assertEquals("Name", ((TextView) picker.findViewById(R.id.sortingText)).getText().toString());
        assertEquals(Arrays.asList("Castle of Embers", "Court Kings Basketball", "Shadow Protocol", "Skyward Racers"), titles(mine));
        assertEquals(Arrays.asList("Castle of Embers", "Court Kings Basketball", "Skyward Racers"), picked(mine));

        // The added game lands at index 2 in name order and is not picked, so the picks and the 3
        // / 3 count stay as they were.
        addNeonDriftOnSwitch(picker);
        waitFor(() -> mine.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("Castle of Embers", "Court Kings Basketball", "Neon Drift", "Shadow Protocol", "Skyward Racers"), titles(mine));
        assertEquals("Neon Drift\nNintendo Switch\nMint\n", screenText(row(mine, 2)));
        assertEquals(Arrays.asList("Castle of Embers", "Court Kings Basketball", "Skyward Racers"), picked(mine));
        assertEquals("3 / 3", ((TextView) picker.findViewById(R.id.selected_games_counter_tv)).getText().toString());

        click(picker, R.id.bt_add_comment);
        ((TextView) sheet(picker).findViewById(R.id.commentText)).setText("Any of these for Rally Mountain?");
        GamesAroundJobsTest.click(sheet(picker), R.id.done);
        click(picker, R.id.submit_bt);
        waitFor(() -> picker.isFinishing());
        // RESULT_OK tells the card screen that the request went through.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Offer submitted", ShadowToast.getTextOfLatestToast());

        // james sees the request
        String token = login("james@example.com", "james123");
        // Reads the receiving account's first trade: receiver_game1 must be game 12, and the
        // sender games come out in the original list order, not the name-sorted order the list
        // last showed.
        JSONObject trade = new JSONObject(call("GET", "/api/trades/my/all_trades/", token, null)).getJSONArray("results").getJSONObject(0);
        JSONObject offer = trade.getJSONArray("offers").getJSONObject(0);
        assertEquals("andreas.g", trade.getJSONObject("sender").getJSONObject("user").getString("username"));
        assertEquals(12, offer.getJSONObject("receiver_game1").getInt("id"));
        assertEquals("Court Kings Basketball, Castle of Embers, Skyward Racers", offer.getJSONObject("sender_game1").getJSONObject("game").getString("name")
                + ", " + offer.getJSONObject("sender_game2").getJSONObject("game").getString("name")
                + ", " + offer.getJSONObject("sender_game3").getJSONObject("game").getString("name"));
        assertEquals("Any of these for Rally Mountain?", offer.getString("message"));
    }

    @Test
    public void picksStayPickedWhenTheScreenTurns() throws Exception {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitFor(() -> cards.getAdapter().getItemCount() == 8);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.request_button).performClick();
        FragmentActivity picker = (FragmentActivity) follow(main);
        final RecyclerView before = picker.findViewById(R.id.rv);
        waitFor(() -> before.getAdapter().getItemCount() == 4);
        for (int i : new int[]{0, 2, 3}) row(before, i).performClick();

        // recreate rebuilds the activity the way a screen turn does, so every later wait and
        // lookup uses the returned instance, not the old one.
        final FragmentActivity turned = recreate(picker);
        final RecyclerView mine = turned.findViewById(R.id.rv);
        waitFor(() -> mine.getAdapter().getItemCount() == 4);
        // The three picks survive recreation, and a fourth click is still refused, which keeps the
        // count at 3 / 3.
        assertEquals(Arrays.asList("Court Kings Basketball", "Castle of Embers", "Skyward Racers"), picked(mine));
        row(mine, 1).performClick();
        assertEquals("3 / 3", ((TextView) turned.findViewById(R.id.selected_games_counter_tv)).getText().toString());
        click(turned, R.id.submit_bt);
        // Submits without a comment; the receiving account must still see the same three games.
        waitFor(turned::isFinishing);
        JSONObject offer = new JSONObject(call("GET", "/api/trades/my/all_trades/", login("james@example.com", "james123"), null))
                .getJSONArray("results").getJSONObject(0).getJSONArray("offers").getJSONObject(0);
        assertEquals("Court Kings Basketball, Castle of Embers, Skyward Racers", offer.getJSONObject("sender_game1").getJSONObject("game").getString("name")
                + ", " + offer.getJSONObject("sender_game2").getJSONObject("game").getString("name")
                + ", " + offer.getJSONObject("sender_game3").getJSONObject("game").getString("name"));
    }

    /**
     * From the picker: searches a game, sets its condition and platform, saves it, and comes back.
     * The picker is stopped meanwhile, as the search screen covers it.
     */
    private void addNeonDriftOnSwitch(FragmentActivity picker) {
        // Pausing and stopping the picker right after the click mirrors it being covered, so its
        // restart and start logic runs again when it comes back.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        click(picker, R.id.addGame);
        host.callActivityOnPause(picker);
        host.callActivityOnStop(picker);
        final FragmentActivity search = (FragmentActivity) follow(picker);
        assertEquals(SearchGameActivity.class, search.getClass());
        type(search, R.id.mySearchEditText, "neon");
        // Advances the main looper clock by 600 ms so that delayed work posted by the typing can
        // run before the results are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final RecyclerView results = search.findViewById(R.id.recyclerView);
        waitFor(() -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        final FragmentActivity details = (FragmentActivity) follow(search);
        assertEquals(AddUpdateViewInventoryActivity.class, details.getClass());
        RecyclerView rows = details.findViewById(R.id.recyclerView);
        // Row 2 of the details form sets the condition and row 3 the platform, each through a pick
        // dialog.
        row(rows, 2).performClick();
        pick(details, "Mint");
        row(rows, 3).performClick();
        pick(details, "Nintendo Switch");
        // The center button saves the game; the details result goes to search, which must then
        // finish.
        click(details, R.id.centerButton);
        waitFor(() -> details.isFinishing());
        shadowOf(search).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        assertTrue(search.isFinishing());
        // Order matters: the picker restarts and starts, then gets the search result, then
        // resumes, just as Android delivers onActivityResult before onResume.
        host.callActivityOnRestart(picker);
        host.callActivityOnStart(picker);
        shadowOf(picker).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
        host.callActivityOnResume(picker);
        // Drains queued main-looper work so that the list refresh caused by the result has run
        // before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the rows marked as picked. */
    private static List<String> picked(RecyclerView mine) {
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < mine.getAdapter().getItemCount(); i++) {
            View row = row(mine, i);
            // A row counts as picked when its remove button is visible; the title is then read
            // from that same row.
            if (row.findViewById(R.id.remove_bt).getVisibility() == View.VISIBLE) {
                picked.add(((TextView) row.findViewById(R.id.titleText)).getText().toString());
            }
        }
        return picked;
    }

    private static List<String> titles(RecyclerView mine) {
        List<String> titles = new ArrayList<>();
        // Reads every title in adapter order, so the list reflects the current sort.
        for (int i = 0; i < mine.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(mine, i).findViewById(R.id.titleText)).getText().toString());
        }
        return titles;
    }
}
