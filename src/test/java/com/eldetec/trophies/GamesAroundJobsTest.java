/*
 * Robolectric tests that drive the games around tab through its views against the backend and
 * check the cards shown, the requests in backendLog and the stored models. Each test signs in,
 * waits with waitForCards until the expected count is shown and no loader remains, then swipes,
 * searches, filters or taps. The main looper is idled after each step, because posted work and
 * animations only run when the test lets them. offerAsMaria must run before signIn, so that the
 * twelve games it leaves around andreas are already there when the tab first loads. The private
 * helpers find the tab, cards, sheets and rows through the fragment manager and adapter positions,
 * and fail with an AssertionError when a view is missing.
 */
package com.eldetec.trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;

import com.eldetec.trophies.cutom_view.RatingBarView;
import com.eldetec.trophies.global_activities.AddUpdateViewInventoryActivity;
import com.eldetec.trophies.global_activities.UserProfileViewActivity;
import com.eldetec.trophies.global_fragments.GamesListFragment;
import com.eldetec.trophies.main_flow.fragments.game_around.GamesAroundAdapter;
import com.eldetec.trophies.main_flow.fragments.game_around.GamesAroundFragment;
import com.eldetec.trophies.main_flow.fragments.game_around.activities.FilterGamesAroundActivity;
import com.eldetec.trophies.main_flow.fragments.my_profile.tabs.reviews.ReviewsFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obdanor.template.database.FilterModel;
import net.obdanor.template.database.InventoryAroundModel;
import net.obdanor.template.database.InventoryGameModel;
import net.obdanor.template.network.VolleySingleton;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 1-6 on the games around tab (MainActivity's first tab), and the rules they rest on. */
public class GamesAroundJobsTest extends JobTestBase {

    /**
     * With twelve cards, paging must fetch the last two only once the tenth card is reached.
     */
    @Test
    public void browsesCardByCardAndTheNextPageComesAtTheLastCard() throws Exception {
        offerAsMaria();  // twelve games around andreas: a page of ten, then two
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 10);
        // The whole text of the first card, read from top to bottom and with each text ending in a
        // newline, including its two buttons.
        assertEquals("maria.p\nAthens, Greece\nDungeon Depths\nNintendo Switch\nVery good\nHide\nRequest\n", card(cards, 0));
        List<String> seen = new ArrayList<>();
        seen.add(title(cards, 0));
        for (int i = 1; i < 12; i++) {
            // Before swiping to card 9 the next page has not been requested yet.
            if (i == 9) assertFalse(backendLog().contains("shift_forward"));
            if (i == 10) {
                waitForCards(main, 12);
                // Reaching card 9, the last of the first page, asks for the rest with
                // shift_forward=10, the count of cards already held; name is empty because nothing
                // is searched.
                assertTrue(backendLog().contains("GET /api/games_around/list/?name=&algo=new&shift_forward=10 HTTP"));
            }
            swipeToNextCard(cards, i);
            seen.add(title(cards, i));
        }
        // Dungeon Depths appears twice, at 0 and 7, because two different cards carry that title.
        assertEquals(Arrays.asList("Dungeon Depths", "Frontier Legends", "Castle of Embers", "Skyward Racers",
                "Rally Mountain", "Little Garden Quest", "Puzzle Harbor", "Dungeon Depths", "Neon Drift",
                "Iron Squadron", "Goal Rush 2017", "Shadow Protocol"), seen);
    }

    /**
     * A search started while a next-page reply is still pending must not leave that page marked as
     * loaded: after clearing, the last card asks for it again.
     */
    @Test
    public void aPageDroppedByASearchIsAskedForAgainAtTheLastCard() throws Exception {
        offerAsMaria();
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 10);
        for (int i = 1; i < 9; i++) swipeToNextCard(cards, i);
        RequestQueue queue = VolleySingleton.getInstance(null).getRequestQueue();
        queue.stop();  // a slow network: the page asked for at the last card is still on its way
        swipeToNextCard(cards, 9);
        EditText search = aroundView(main).findViewById(R.id.mySearchEditText);
        search.setText("drift");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);  // drops that page
        // With the queue running again, the list still shows the single search result.
        queue.start();
        waitForCards(main, 1);
        aroundView(main).findViewById(R.id.mySearchClear).performClick();
        waitForCards(main, 10);
        for (int i = 1; i < 10; i++) swipeToNextCard(cards, i);
        // Reaching card 9 again brings back the two missing cards, 12 in all.
        waitForCards(main, 12);
    }

    /**
     * Without offerAsMaria the tab holds eight cards, Rally Mountain first.
     */
    @Test
    public void searchesByNameAndClearingBringsTheWholeListBack() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 8);
        EditText search = aroundView(main).findViewById(R.id.mySearchEditText);
        search.setText("drift");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForCards(main, 1);
        assertEquals("Neon Drift", title(cards, 0));
        search.setText("rally & co");  // sent as the name searched for: no game has it
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No game matches, so the list is empty.
        waitForCards(main, 0);
        aroundView(main).findViewById(R.id.mySearchClear).performClick();
        waitForCards(main, 8);
        // Clearing restores all eight cards with the same first card.
        assertEquals("Rally Mountain", title(cards, 0));
    }

    /**
     * The badge counts the filter kinds in use, e.g. city, platform and genre give "3" and genre
     * alone gives "1"; with none in use it is empty rather than "0".
     */
    @Test
    public void filtersByCityPlatformsAndGenresAndClearsEach() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 8);
        TextView badge = aroundView(main).findViewById(R.id.textIndicator);
        assertEquals("", badge.getText().toString());

        FragmentActivity filter = openFilter(main);
        click(filter, R.id.locationView);
        // The location sheet picks a city with one tap, so unlike the other two sheets it has no
        // done button to tap.
        pick(filter, "Athens, Greece");
        click(filter, R.id.consoleView);
        pick(filter, "Nintendo Switch");
        click(sheet(filter), R.id.doneText);
        click(filter, R.id.genreView);
        pick(filter, "Puzzle");
        click(sheet(filter), R.id.doneText);
        // The location line shows the city without its country.
        assertEquals("Athens\nNintendo Switch\nPuzzle\n", filterTexts(filter));
        closeFilter(main, filter);
        waitForCards(main, 2);
        assertEquals("3", badge.getText().toString());
        assertEquals("Little Garden Quest", title(cards, 0));
        swipeToNextCard(cards, 1);
        assertEquals("Puzzle Harbor", title(cards, 1));

        filter = openFilter(main);
        click(filter, R.id.locationView);
        // The location sheet clears with clearFilter, while the platform and genre sheets use
        // clearText and then need doneText.
        click(sheet(filter), R.id.clearFilter);
        click(filter, R.id.consoleView);
        click(sheet(filter), R.id.clearText);
        click(sheet(filter), R.id.doneText);
        // A cleared filter is shown as "Any".
        assertEquals("Any\nAny\nPuzzle\n", filterTexts(filter));
        closeFilter(main, filter);
        waitForCards(main, 2);
        // Only the genre remains, so the same two puzzle cards stay and the badge drops to 1.
        assertEquals("1", badge.getText().toString());

        filter = openFilter(main);
        click(filter, R.id.genreView);
        click(sheet(filter), R.id.clearText);
        click(sheet(filter), R.id.doneText);
        assertEquals("Any\nAny\nAny\n", filterTexts(filter));
        closeFilter(main, filter);
        waitForCards(main, 8);
        assertEquals("", badge.getText().toString());
    }

    /**
     * Hiding a card removes it for good, both from browsing and from a later search.
     */
    @Test
    public void aHiddenCardDoesNotComeBack() throws Exception {
        offerAsMaria();  // twelve games around andreas: a page of ten, then two
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 10);
        swipeToNextCard(cards, 1);
        assertEquals("Frontier Legends", title(cards, 1));
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hide_button).performClick();
        // The hidden card leaves the list, so ten cards become nine.
        waitForCards(main, 9);
        // browsing on to the last card asks for the rest from 9 on: every card is listed once
        List<String> seen = new ArrayList<>();
        seen.add(title(cards, 1));
        for (int i = 2; i < 11; i++) {
            // Before swiping to card 9 the next page, requested at card 8, must have brought the
            // count to 11.
            if (i == 9) waitForCards(main, 11);
            swipeToNextCard(cards, i);
            seen.add(title(cards, i));
        }
        // The next page starts at 9, the count after hiding, so no card is skipped or listed
        // twice.
        assertTrue(backendLog().contains("&shift_forward=9 HTTP"));
        assertEquals(Arrays.asList("Castle of Embers", "Skyward Racers", "Rally Mountain", "Little Garden Quest",
                "Puzzle Harbor", "Dungeon Depths", "Neon Drift", "Iron Squadron", "Goal Rush 2017", "Shadow Protocol"), seen);
        EditText search = aroundView(main).findViewById(R.id.mySearchEditText);
        search.setText("frontier");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final TextView noResults = aroundView(main).findViewById(R.id.noResultsFound);
        // After hiding, a search for that title finds nothing and shows the no results view.
        waitFor(() -> cards.getAdapter().getItemCount() == 0 && noResults.getVisibility() == View.VISIBLE);
        assertEquals("No results", noResults.getText().toString());
    }

    /**
     * A tap on the user name that comes between a list refresh and the next layout is ignored;
     * after the layout the same tap opens the owner's profile.
     */
    @Test
    public void showsAnotherUsersProfile() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 8);
        View name = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name);
        ((GamesAroundAdapter) cards.getAdapter()).refresh(InventoryAroundModel.getAllInventories());  // as a reply does
        name.performClick();  // before the next layout: the tap is dropped
        assertNull(shadowOf(main).getNextStartedActivity());
        // Idling lets the layout run, so the card at position 0 is bound again and its tap works.
        shadowOf(Looper.getMainLooper()).idle();
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name).performClick();
        final FragmentActivity profile = (FragmentActivity) follow(main);
        assertEquals(UserProfileViewActivity.class, profile.getClass());
        final RecyclerView games = tab(profile, GamesListFragment.class);
        final RecyclerView reviews = tab(profile, ReviewsFragment.class);
        // Both profile tabs load separately, so the test waits for four games and one review
        // together.
        waitFor(() -> games.getAdapter().getItemCount() == 4 && reviews.getAdapter().getItemCount() == 1);
        assertTrue(screenText(profile.getWindow().getDecorView()).startsWith("James Carter\nLondon , United Kingdom\nGames\nReviews\n"));
        // The rating shows four cups.
        assertEquals(4, ((RatingBarView) profile.findViewById(R.id.ratingView)).getCups());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) shown.append(screenText(row(games, i)));
        assertEquals("Shadow Protocol\nPlatform:\nXbox One\nCondition:\nVery good\n"
                + "Iron Squadron\nPlatform:\nPC (Microsoft Windows)\nCondition:\nMint\n"
                + "Dungeon Depths\nPlatform:\nPC (Microsoft Windows)\nCondition:\nGood\n"
                + "Rally Mountain\nPlatform:\nPC (Microsoft Windows)\nCondition:\nAcceptable\n", shown.toString());
        assertEquals("andreas.g\n21 / 01 / 2017\nFriendly and on time. The case had a small scratch.\n", screenText(row(reviews, 0)));
    }

    /**
     * A tap on the card itself, rather than on the user name, opens the details of that offered
     * game.
     */
    @Test
    public void showsTheDetailsOfAnOfferedGame() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 8);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = follow(main);
        assertEquals(AddUpdateViewInventoryActivity.class, details.getClass());
        RecyclerView rows = details.findViewById(R.id.recyclerView);
        // Row 0 is the game image, which must have been loaded; rows 5 and 6 are not checked.
        assertNotNull(((ImageView) row(rows, 0).findViewById(R.id.gameImage)).getDrawable());
        assertEquals("Rally Mountain\n", screenText(row(rows, 1)));
        assertEquals("Condition:\nAcceptable\n", screenText(row(rows, 2)));
        assertEquals("Platform:\nPC (Microsoft Windows)\n", screenText(row(rows, 3)));
        assertEquals("Comment\nManual missing.\n", screenText(row(rows, 4)));
        assertEquals("Release:\n2015\n", screenText(row(rows, 7)));
        assertEquals("Description\nOff-road rally stages in snow, mud and gravel.\n", screenText(row(rows, 8)));
        // Only the Request button is shown for another user's game.
        assertEquals("Request\n", screenText(details.findViewById(R.id.buttonsView)));
    }

    /**
     * FilterModel is written directly instead of through the filter screen; reopening the tab
     * sends the matching query.
     */
    @Test
    public void theFilterBuildsTheGamesAroundQuery() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 8);
        // filterChanged becomes true, so the resume in reopen reloads the list.
        FilterModel.updateCity(5);
        FilterModel.updatePlatforms(Arrays.asList(4L, 2L));
        FilterModel.updateGenres(Arrays.asList(3L, 7L));
        assertEquals(3, FilterModel.getCount());  // a city, any platforms, any genres
        assertTrue(FilterModel.filterChanged());
        reopen(main);
        waitForCards(main, 3);  // james's racing or shooter games on PC or Xbox
        // Platform ids go out sorted, 2,4 although set as 4,2, while the genres keep their given
        // order 3,7.
        assertTrue(backendLog().contains("GET /api/games_around/list/?city_id=5&platform_ids=2,4&genre_ids=3,7&name=&algo=new HTTP"));
        assertEquals("Rally Mountain", title(cards, 0));
        // Loading with the new filter resets filterChanged.
        assertFalse(FilterModel.filterChanged());
        swipeToNextCard(cards, 1);
        swipeToNextCard(cards, 2);  // the last card asks for more from 3 on, though a 3 is in the genre ids
        waitFor(() -> backendLog().contains("&genre_ids=3,7&name=&algo=new&shift_forward=3 HTTP"));

        FilterModel.updateCity(0);  // as the city picker clears it: no city_id in the query
        FilterModel.updatePlatforms(new ArrayList<Long>());
        FilterModel.updateGenres(Arrays.asList(3L));
        assertEquals(1, FilterModel.getCount());
        reopen(main);
        waitForCards(main, 2);
        // An empty platform list and city 0 leave platform_ids and city_id out of the query.
        assertTrue(backendLog().contains("GET /api/games_around/list/?genre_ids=3&name=&algo=new HTTP"));
        assertEquals("Rally Mountain", title(cards, 0));
        swipeToNextCard(cards, 1);
        assertEquals("Neon Drift", title(cards, 1));
    }

    /**
     * parseAndSave with null stores a first page that replaces all rows; with {"10"} it appends
     * the rows from offset 10, and a later first page drops them again.
     */
    @Test
    public void eachPageIsStoredAtItsOffsetAndAFirstPageStartsOver() throws Exception {
        offerAsMaria();
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView cards = cards(main);
        waitForCards(main, 10);
        String token = login("andreas@example.com", "andreas123");
        JSONObject first = new JSONObject(call("GET", "/api/games_around/list/?name=&algo=new", token, null));
        JSONObject second = new JSONObject(call("GET", "/api/games_around/list/?name=&algo=new&shift_forward=10", token, null));
        InventoryGameModel parser = new InventoryGameModel();
        parser.parseAndSave(first.getJSONArray("inventory_games"), null);
        assertEquals(10, InventoryAroundModel.getAllInventories().size());
        parser.parseAndSave(second.getJSONArray("inventory_games"), new String[]{"10"});
        // getNextInventories(10) returns the rows stored from offset 10 on.
        assertEquals(Arrays.asList("Goal Rush 2017", "Shadow Protocol"), names(InventoryAroundModel.getNextInventories(10)));
        List<String> all = names(InventoryAroundModel.getAllInventories());
        assertEquals(12, all.size());
        // Index 9, the last row of the first page, keeps its place after the second page is added.
        assertEquals("Iron Squadron", all.get(9));
        parser.parseAndSave(first.getJSONArray("inventory_games"), null);
        assertEquals(10, InventoryAroundModel.getAllInventories().size());
        // Storing a first page again leaves nothing from offset 10 on.
        assertEquals(0, InventoryAroundModel.getNextInventories(10).size());
    }

    // --- helpers

    static View aroundView(Activity main) {
        // The tab is found by fragment type, not by position, among the activity's fragments.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GamesAroundFragment) return fragment.getView();
        }
        throw new AssertionError("no games around tab");
    }

    static RecyclerView cards(Activity main) {
        return aroundView(main).findViewById(R.id.recyclerView);
    }

    /** The texts of the card at {@code position}, which must be on screen. */
    private static String card(RecyclerView cards, int position) {
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(position);
        // A card that is not laid out has no holder, so the test fails here with a message instead
        // of a NullPointerException.
        if (holder == null) throw new AssertionError("card " + position + " is not on screen");
        return screenText(holder.itemView);
    }

    private static String title(RecyclerView cards, int position) {
        // Fails first if the card is not on screen.
        card(cards, position);
        return ((TextView) cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.game_title)).getText().toString();
    }

    /** Flings the list one card on, as a swipe does, and waits until that card has settled. */
    private static void swipeToNextCard(RecyclerView cards, int expected) {
        // A horizontal fling of 4000 px/s, then two seconds of main-looper time so the fling and
        // snap animations finish.
        cards.fling(4000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View snapped = cards.getLayoutManager().findViewByPosition(expected);
        // The card counts as reached only when it is laid out with its left edge at 0, that is
        // snapped into place.
        assertTrue("not at card " + expected, snapped != null && snapped.getLeft() == 0);
    }

    /** The list of the profile tab that {@code tab} shows. */
    private static RecyclerView tab(FragmentActivity profile, Class<? extends Fragment> tab) {
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The row at {@code position} of a vertical list, scrolled into view. */
    static View row(RecyclerView rows, int position) {
        // Scrolls first and idles so the row is laid out and has a holder before it is read.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the filter screen from the badge; the tab under it pauses. */
    private FragmentActivity openFilter(Activity main) {
        click(main, R.id.filter_indicator);
        // Pauses the main activity here so that closeFilter's resume completes a pause and resume
        // pair.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        FragmentActivity filter = (FragmentActivity) follow(main);
        assertEquals(FilterGamesAroundActivity.class, filter.getClass());
        return filter;
    }

    /** Leaves the filter screen by back, and the tab under it resumes. */
    private void closeFilter(Activity main, Activity filter) {
        filter.onBackPressed();
        // Back must finish the filter screen.
        assertTrue(filter.isFinishing());
        resume(main);
    }

    /** The tab is left and shown again, as when coming back from another screen. */
    private static void reopen(Activity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        resume(main);
    }

    /** Waits until the tab shows {@code count} cards and no reply is pending. */
    private void waitForCards(final Activity main, final int count) {
        final RecyclerView cards = cards(main);
        // Waits until the loader view is gone and the adapter holds exactly count cards.
        waitFor(() -> main.findViewById(R.id.loader) == null && cards.getAdapter().getItemCount() == count);
    }

    private static void resume(Activity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Idling runs the work posted by onResume, such as a reload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String filterTexts(Activity filter) {
        return ((TextView) filter.findViewById(R.id.locationText)).getText() + "\n"
                + ((TextView) filter.findViewById(R.id.consoleText)).getText() + "\n"
                + ((TextView) filter.findViewById(R.id.genreText)).getText() + "\n";
    }

    /** The content of the bottom sheet shown last on {@code activity}. */
    static View sheet(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Searches from the end, so the dialog fragment added last is the one returned.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof DialogFragment) {
                return ((DialogFragment) fragments.get(i)).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no bottom sheet on " + activity.getClass().getSimpleName());
    }

    static void click(View view, int id) {
        view.findViewById(id).performClick();
        // 400 ms of main-looper time lets the work posted by the click, such as a sheet opening or
        // closing, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps the row showing {@code text} in the bottom sheet shown last. */
    static void pick(FragmentActivity activity, String text) {
        // Idling first lets the sheet lay out its list; only rows on screen are checked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sheet(activity).findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // screenText ends each text with a newline, so a one-text row reads text + "\n".
            if (screenText(list.getChildAt(i)).equals(text + "\n")) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                return;
            }
        }
        // The failure lists the rows that are on screen.
        throw new AssertionError("no row " + text + " in\n" + screenText(list));
    }

    private static List<String> names(List<InventoryAroundModel> rows) {
        List<String> names = new ArrayList<>();
        // Each row's title is read through its inventory's game.
        for (InventoryAroundModel row : rows) names.add(row.getInventory().getGameModel().getName());
        return names;
    }

    /** Maria offers more games from her own phone: inventory 15-18 in that order. */
    private static void offerAsMaria() throws Exception {
        String token = login("maria@example.com", "maria123");
        // Each pair is a game id and a platform id, sent with condition 1.
        int[][] gameOnPlatform = {{1, 3}, {2, 4}, {7, 1}, {11, 3}};
        for (int[] offer : gameOnPlatform) {
            // Posts the offers one by one in array order, as maria.
            call("POST", "/api/profiles/my/inventory/", token,
                    "{\"game\":" + offer[0] + ",\"platform\":" + offer[1] + ",\"condition\":1}");
        }
    }
}
