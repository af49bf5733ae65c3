/*
 * Drives the my-games tab of the main screen through its views against the backend that
 * JobTestBase starts. Each test signs in, opens the tab with openMyGames, which waits for the
 * server's list, and then acts through clicks, swipes and bottom sheets. The tests read results
 * back from the rendered rows with titles, rowShowing and screenText, while waitFor runs the main
 * looper until replies have redrawn the list. Flows that leave the main screen start each
 * requested activity with follow and pass results back with returnResult, innermost screen first.
 * The last test skips the views and reads the sorted inventory from the local database under each
 * stored sort setting.
 */
package com.eldetec.trophies;

import static com.eldetec.trophies.WishListJobsTest.rowShowing;
import static com.eldetec.trophies.WishListJobsTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldetec.trophies.global_activities.AddUpdateViewInventoryActivity;
import com.eldetec.trophies.global_activities.SearchGameActivity;
import com.eldetec.trophies.main_flow.fragments.my_games.MyGamesFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.MyGameInventoryModel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 13: my games, the third tab of the main screen, and the rule of their orders. */
@Config(qualifiers = "h1000dp")
public class MyGamesJobsTest extends JobTestBase {

    @Test
    public void myGamesAreSortedByDateAddedOrByName() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView list = openMyGames(main);
        // Before any choice the tab shows its default order, which is not alphabetical, so the
        // alphabetical order checked below can only come from the switch.
        assertEquals("Court Kings Basketball, Shadow Protocol, Castle of Embers, Skyward Racers", titles(list));

        View tab = myGames(main);
        // Tapping the sort label opens a bottom sheet of options; pickInSheet finds the row by its
        // text and idles long enough for the sheet to close.
        tab.findViewById(R.id.sortingText).performClick();
        pickInSheet("Name");
        // The re-sort reaches the list only after the looper runs, so this waits instead of
        // asserting at once.
        waitFor(() -> titles(list).equals("Castle of Embers, Court Kings Basketball, Shadow Protocol, Skyward Racers"));
        // The label takes the text of the chosen option, so it always names the current order.
        assertEquals("Name", ((TextView) tab.findViewById(R.id.sortingText)).getText().toString());
    }

    @Test
    public void addsAGameOnlyWithConditionAndPlatform() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView list = openMyGames(main);
        myGames(main).findViewById(R.id.addGame).performClick();
        // The add button only fires an intent; follow starts the search screen from it.
        final Activity search = follow(main);
        assertEquals(SearchGameActivity.class, search.getClass());
        type(search, R.id.mySearchEditText, "puzzle harbor");
        // Moves the looper clock forward 600 ms so that work the search box schedules after typing
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final RecyclerView results = search.findViewById(R.id.recyclerView);
        // The loader must be gone from the view tree, not merely hidden, because findViewById has
        // to return null.
        waitFor(() -> results.getChildCount() == 1 && search.findViewById(R.id.loader) == null);
        assertEquals("Puzzle Harbor\n", screenText(results));
        results.getChildAt(0).performClick();
        Activity details = follow(search);
        assertEquals(AddUpdateViewInventoryActivity.class, details.getClass());

        RecyclerView form = details.findViewById(R.id.recyclerView);
        // Saving with nothing chosen is refused with a toast; condition is checked before
        // platform, so the two toasts come in this order.
        click(details, R.id.saveButton);
        assertEquals("Select condition", ShadowToast.getTextOfLatestToast());
        edit(form, 2);
        pickInSheet("Very good");
        click(details, R.id.saveButton);
        assertEquals("Select platform", ShadowToast.getTextOfLatestToast());
        edit(form, 3);
        pickInSheet("PC (Microsoft Windows)");
        edit(form, 4);
        comment("Like new.");
        // The form shows its rows in order, so one contains check covers condition, platform and
        // comment together; the failure message prints the whole form.
        assertTrue(screenText(form), screenText(form).contains("Very good\nPlatform:\nPC (Microsoft Windows)\nComment\nLike new.\n"));
        click(details, R.id.saveButton);

        // The details screen finishes itself once the save reply arrives.
        waitFor(details::isFinishing);
        // Results go back innermost first: the search screen finishes when it gets the details
        // result, and only then can its own result reach the main screen.
        returnResult(search, details);
        assertTrue(search.isFinishing());
        returnResult(main, search);
        // startsWith because the new game lands first while the rest keep their earlier order.
        waitFor(() -> titles(list).startsWith("Puzzle Harbor, "));
        // The Remove label lies under the swipeable front layer but is VISIBLE, so screenText
        // lists it first.
        assertEquals("Remove\nPuzzle Harbor\nPC (Microsoft Windows)\nVery good\n", screenText(list.getChildAt(0)));
    }

    @Test
    public void changesTheConditionAndCommentOfAGame() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView list = openMyGames(main);
        final View row = rowShowing(list, "Skyward Racers");
        assertTrue(screenText(row).contains("Skyward Racers\nPlayStation 4\nVery good\n"));
        // A swipe of distance 0 opens the details screen here, as the following follow shows.
        swipe(row.findViewById(R.id.firstLayout), 0);
        Activity details = follow(main);
        RecyclerView form = details.findViewById(R.id.recyclerView);
        TextView centerButton = details.findViewById(R.id.centerButton);
        // For a saved game the center button reads Remove until something changes, then Save.
        assertEquals("Remove", centerButton.getText().toString());
        edit(form, 2);
        pickInSheet("Acceptable");
        edit(form, 4);
        comment("Disc only.");
        assertEquals("Save", centerButton.getText().toString());
        centerButton.performClick();
        // After the save reply the button goes back to Remove, so nothing is left unsaved.
        waitFor(() -> "Remove".equals(centerButton.getText().toString()));

        // Leaves through the toolbar's back arrow; returnResult then passes whatever result the
        // screen set to the main screen, which redraws the row.
        up(details);
        returnResult(main, details);
        waitFor(() -> screenText(rowShowing(list, "Skyward Racers")).contains("Skyward Racers\nPlayStation 4\nAcceptable\n"));
        swipe(rowShowing(list, "Skyward Racers").findViewById(R.id.firstLayout), 0);
        Activity reopened = follow(main);
        // The row does not show the comment, so reopening the details is how the test checks it
        // was saved.
        assertTrue(screenText(reopened.findViewById(R.id.recyclerView)).contains("Comment\nDisc only.\n"));

        // a condition chosen but not saved yet stays chosen when the screen turns
        edit(reopened.findViewById(R.id.recyclerView), 2);
        pickInSheet("Mint");
        // recreate saves and restores instance state; the unsaved choice must survive it while the
        // platform stays as it was.
        reopened = recreate(reopened);
        assertTrue(screenText(reopened.findViewById(R.id.recyclerView)).contains("Mint\nPlatform:\nPlayStation 4\n"));
    }

    @Test
    public void removesGamesBySwipingAndFromTheirDetails() {
        Activity main = signIn("andreas@example.com", "andreas123");
        final RecyclerView list = openMyGames(main);
        View row = rowShowing(list, "Skyward Racers");
        // a short drag that the system cancels puts the row back and frees the list
        View front = row.findViewById(R.id.firstLayout);
        long time = SystemClock.uptimeMillis();
        // Down at x 200 and a move to 170 make a 30-pixel leftward drag that never completes.
        front.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 10, 0));
        front.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 170, 10, 0));
        // ACTION_CANCEL ends the gesture without an up event, as when a parent view takes the
        // touch.
        front.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_CANCEL, 170, 10, 0));
        // 200 ms lets the row settle back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0f, front.getTranslationX(), 0f);
        // A drag in progress can lock the list, so the list must be enabled and scrollable again
        // once the gesture is cancelled.
        assertTrue(list.isEnabled() && list.getLayoutManager().canScrollVertically());
        // A swipe of -80 uncovers the delete action behind the row.
        swipe(row.findViewById(R.id.firstLayout), -80);
        row.findViewById(R.id.deleteText).performClick();
        waitFor(() -> titles(list).equals("Court Kings Basketball, Shadow Protocol, Castle of Embers"));

        swipe(rowShowing(list, "Shadow Protocol").findViewById(R.id.firstLayout), 0);
        Activity details = follow(main);
        // On the details of a saved game the center button is Remove, so this click deletes the
        // game and finishes the screen.
        click(details, R.id.centerButton);
        waitFor(details::isFinishing);
        returnResult(main, details);
        waitFor(() -> titles(list).equals("Court Kings Basketball, Castle of Embers"));
    }

    @Test
    public void inventoryIsSortedByDateAddedPlatformOrName() {
        openMyGames(signIn("james@example.com", "james123"));
        List<String> byDate = new ArrayList<>(), byPlatform = new ArrayList<>(), byName = new ArrayList<>();
        // The stored integer picks the order getSortedInventoryGames returns; the three lists are
        // read back to back, so only the setting differs between them.
        PrefsUtilities.instance().saveIntegerToPrefs("my_games_sorting", 0);
        for (MyGameInventoryModel game : MyGameInventoryModel.getSortedInventoryGames()) byDate.add(game.getGameModel().getName());
        PrefsUtilities.instance().saveIntegerToPrefs("my_games_sorting", 1);
        for (MyGameInventoryModel game : MyGameInventoryModel.getSortedInventoryGames()) byPlatform.add(game.getPlatformModel().getName());
        PrefsUtilities.instance().saveIntegerToPrefs("my_games_sorting", 2);
        for (MyGameInventoryModel game : MyGameInventoryModel.getSortedInventoryGames()) byName.add(game.getGameModel().getName());
        assertEquals("[Rally Mountain, Dungeon Depths, Iron Squadron, Shadow Protocol]", byDate.toString());
        // Three games share one platform, so only the platform order is pinned down, not the order
        // of the tied games.
        assertEquals("[PC (Microsoft Windows), PC (Microsoft Windows), PC (Microsoft Windows), Xbox One]", byPlatform.toString());
        assertEquals("[Dungeon Depths, Iron Squadron, Rally Mountain, Shadow Protocol]", byName.toString());
    }

    /** Opens the third tab and waits until the games from the server are listed. */
    private RecyclerView openMyGames(Activity main) {
        click(main, R.id.myGames);
        final RecyclerView list = myGames(main).findViewById(R.id.recyclerView);
        // The refresh key must no longer report a due update and at least one row must be laid out
        // before the list is returned.
        waitFor(() -> !PrefsUtilities.instance().shouldUpdate("my_games_refresh") && list.getChildCount() > 0);
        return list;
    }

    private static View myGames(Activity main) {
        // Looks the fragment up by its class name as tag; if none is added yet, getView is called
        // on null and throws.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MyGamesFragment.class.getName()).getView();
    }

    /** The game titles of the listed rows, in screen order. */
    private static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (i > 0) titles.append(", ");
            // Only rows that are laid out are read, so rows below the screen would be missed; the
            // tall h1000dp configuration keeps all test rows on screen.
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.titleText)).getText());
        }
        return titles.toString();
    }

    /** Taps the row of the game form at this position (2 condition, 3 platform, 4 comment). */
    private static void edit(RecyclerView form, int position) {
        // findViewHolderForAdapterPosition returns null when that row is not laid out, and the
        // click then throws.
        form.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bottom sheet shown last. */
    private static Dialog sheet() {
        // Idles first, so a sheet opened by the last click is showing before the search.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = null;
        // Keeps the last showing bottom sheet in shown order, so an older sheet that is still open
        // does not win.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BottomSheetDialog && dialog.isShowing()) sheet = dialog;
        }
        assertNotNull("no bottom sheet is shown", sheet);
        return sheet;
    }

    private static void pickInSheet(String text) {
        rowShowing((RecyclerView) sheet().findViewById(R.id.recyclerView), text).performClick();
        // 500 ms covers the sheet closing and the form update after the pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void comment(String text) {
        Dialog sheet = sheet();
        ((EditText) sheet.findViewById(R.id.commentText)).setText(text);
        // The text reaches the form only through the done button.
        sheet.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the toolbar's back arrow. */
    private static void up(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The back arrow is an ImageButton child of the toolbar; every ImageButton child gets
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }
}
