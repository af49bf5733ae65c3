/*
 * Checks the wish list screen opened from the main screen: its rows, removing a wish by swipe,
 * tapping a wish to search the main list, and adding wishes through the search screen. Screens are
 * chained with follow, and results are passed back by hand with receiveResult. Gestures go through
 * swipe, which sends raw touch events, and rows are picked by their text with rowShowing. settle
 * waits for the app's thread pool and the main looper to go idle between steps that start
 * background work.
 */
package com.eldetec.trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.eldetec.trophies.main_flow.fragments.game_around.activities.SearchWishGamesActivity;
import com.eldetec.trophies.main_flow.fragments.game_around.activities.WishGamesActivity;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import net.obdanor.template.application.CocoonApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: the wish list, opened from the games around screen. */
public class WishListJobsTest extends JobTestBase {

    @Test
    public void wishListShowsRemovesBySwipeAndSearchesAFoundGame() {
        Activity main = signIn("andreas@example.com", "andreas123");
        click(main, R.id.notifications);
        Activity wishes = follow(main);
        assertEquals(WishGamesActivity.class, wishes.getClass());
        final RecyclerView list = wishes.findViewById(R.id.recyclerView);
        // Each of the two wishes matches one game on offer, shown as a count on its row.
        waitFor(() -> list.getChildCount() == 2);
        String shown = screenText(list);
        assertTrue(shown, shown.contains("Neon Drift\nNintendo Switch\n1 game found"));
        assertTrue(shown, shown.contains("Iron Squadron\nPC (Microsoft Windows)\n1 game found"));

        // One row is opened first so the test can check that deleting another row leaves it open.
        swipe(rowShowing(list, "Iron Squadron").findViewById(R.id.firstLayout), -80);
        View neonDrift = rowShowing(list, "Neon Drift");
        swipe(neonDrift.findViewById(R.id.firstLayout), -80);
        // A negative translation means the row slid left, uncovering its delete button.
        assertTrue(neonDrift.findViewById(R.id.firstLayout).getTranslationX() < 0);
        neonDrift.findViewById(R.id.deleteText).performClick();
        // Both the adapter and the laid-out children must drop to one, so the removal has been
        // drawn as well as made.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertFalse(screenText(list).contains("Neon Drift"));
        // the list is shown again: the row left open stays open
        assertTrue(rowShowing(list, "Iron Squadron").findViewById(R.id.firstLayout).getTranslationX() < 0);

        // A tap with no drag picks the wish, and the screen finishes with a result for main.
        swipe(rowShowing(list, "Iron Squadron").findViewById(R.id.firstLayout), 0);
        assertTrue(wishes.isFinishing());
        // The result is handed to main by hand, with the wish screen's code and intent.
        shadowOf(main).receiveResult(wishes.getIntent(), shadowOf(wishes).getResultCode(), shadowOf(wishes).getResultIntent());
        final RecyclerView cards = main.findViewById(R.id.recyclerView);
        // The main list then shows cards for the picked wish only, and its search view holds the
        // game's name.
        waitFor(() -> screenText(cards).contains("Iron Squadron") && !screenText(cards).contains("Rally Mountain"));
        assertTrue(screenText(main.findViewById(R.id.my_search_view)).contains("Iron Squadron"));
    }

    @Test
    public void addsAGameOnAPlatformToTheWishList() {
        Activity main = signIn("andreas@example.com", "andreas123");
        click(main, R.id.notifications);
        Activity wishes = follow(main);
        final RecyclerView list = wishes.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        click(wishes, R.id.searchGames);
        Activity search = follow(wishes);
        assertEquals(SearchWishGamesActivity.class, search.getClass());

        type(search, R.id.mySearchEditText, "rally mountain");
        // Idling 600 ms lets the search that the typing schedules run before results are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final RecyclerView results = search.findViewById(R.id.recyclerView);
        // Waits for both platforms' results and for the loader to be gone from the layout.
        waitFor(() -> results.getChildCount() == 2 && search.findViewById(R.id.loader) == null);
        assertEquals("Rally Mountain\nPlayStation 4\nNotify me\nRally Mountain\nPC (Microsoft Windows)\nNotify me\n", screenText(results));

        // Notify me on the PC row adds that game on that platform as a wish.
        rowShowing(results, "PC (Microsoft Windows)").findViewById(R.id.notify_me).performClick();
        waitFor(() -> "Game added to your wish list".equals(ShadowToast.getTextOfLatestToast()));
        // Settling before the clear lets the add request finish before the screen changes.
        settle();
        click(search, R.id.mySearchClear);
        settle();
        assertEquals(0, results.getAdapter().getItemCount());
        search.onBackPressed();
        // Back on the wish list, the result makes it reload: three wishes, with the new one first.
        shadowOf(wishes).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
        waitFor(() -> list.getAdapter().getItemCount() == 3
                && screenText(list.getChildAt(0)).contains("Rally Mountain\nPC (Microsoft Windows)\n"));

        // a wish with no game found yet, shown on a row that showed a count before, shows no count
        click(wishes, R.id.searchGames);
        final Activity again = follow(wishes);
        type(again, R.id.mySearchEditText, "rally mountain");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final RecyclerView found = again.findViewById(R.id.recyclerView);
        waitFor(() -> found.getChildCount() == 2 && again.findViewById(R.id.loader) == null);
        // Clearing old toasts stops the wait below from passing on the toast left by the first
        // add.
        ShadowToast.reset();
        rowShowing(found, "PlayStation 4").findViewById(R.id.notify_me).performClick();
        waitFor(() -> "Game added to your wish list".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        again.onBackPressed();
        shadowOf(wishes).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), null);
        waitFor(() -> list.getAdapter().getItemCount() == 4 && screenText(list).contains("PlayStation 4"));
        // The exact text is the delete button, the name and the platform, with no count line after
        // them.
        assertEquals("Remove\nRally Mountain\nPlayStation 4\n", screenText(rowShowing(list, "PlayStation 4")));
    }

    /** Runs the main looper until the app has no background task left. */
    private void settle() {
        final ThreadPoolExecutor pool = CocoonApplication.getInstance().getThreadPoolExecutor();
        // All three must hold: no running task, none queued, and an idle main looper, since a
        // finished task may post work back to it.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The list row whose texts include {@code text}. */
    static View rowShowing(RecyclerView list, String text) {
        // Only rows laid out as children are searched, not every adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure message carries the whole list's text to show what was on screen.
        throw new AssertionError("no row shows " + text + " in\n" + screenText(list));
    }

    /** Drags the view {@code dx} pixels sideways and lets go; 0 is a tap. */
    static void swipe(View view, float dx) {
        long time = SystemClock.uptimeMillis();
        // Touches 20 px in from the right edge and 10 px down: with a width of 300 and dx -80 it
        // presses at 280, moves to 200 and lifts there.
        float x = view.getWidth() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // With dx 0 no move is sent, so the press and lift land on one spot.
        if (dx != 0) view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, 10, 0));
        // Idling 200 ms lets the row's slide or click handling finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
