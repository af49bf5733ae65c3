/*
 * Walks the app from first launch to the main screen under Robolectric: the launcher's timed
 * routing, the walkthrough, sign-in errors, profile completion, a retried attribute download, the
 * privacy and terms popup, and the main screen's tabs and back handling. Tests set prefs such as
 * is_first_time and accepted_privacy_and_terms directly, then start a later screen without going
 * through the earlier ones. The row helpers here differ from the profile tests' helpers in two
 * ways: clickRow does not scroll, and pick idles 400 ms. The last test calls
 * LauncherActivity.getLoginState directly while the user and the terms flag change.
 */
package com.eldetec.trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.eldetec.trophies.global_activities.AppPrivacyActivity;
import com.eldetec.trophies.login_and_register.activities.AccountCreatedActivity;
import com.eldetec.trophies.login_and_register.activities.CreateProfileActivity;
import com.eldetec.trophies.login_and_register.activities.WelcomeActivity;
import com.eldetec.trophies.login_and_register.walkthrough.WalkThroughActivity;
import com.eldetec.trophies.main_flow.activities.MainActivity;
import com.eldetec.trophies.main_flow.fragments.game_around.GamesAroundFragment;
import com.eldetec.trophies.main_flow.fragments.my_games.MyGamesFragment;
import com.eldetec.trophies.main_flow.fragments.my_profile.MyProfileFragment;
import com.eldetec.trophies.main_flow.fragments.my_trades.MyTradesFragment;
import com.eldetec.trophies.utilities.AppPrivacyAndTermsPopupActivity;

import java.io.InputStream;
import java.time.Duration;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.CityModel;
import net.obdanor.template.database.GameConditionModel;
import net.obdanor.template.database.GenreModel;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.database.PlatformModel;
import net.obdanor.template.database.TradeStatusModel;
import net.obdanor.template.network.VolleySingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 10, jobs 1-6: start-up, walkthrough, sign-in, profile completion, privacy and terms, main
 * screen; then the launcher's routing.
 */
public class StartUpJobsTest extends JobTestBase {

    @Test
    public void launcherShowsWalkthroughOnFirstRunThenSignIn() {
        LauncherActivity first = start(LauncherActivity.class);
        // The launcher starts nothing until its opening passes; 1600 ms of looper time is enough
        // to see it move on.
        assertNull("leaves before its opening is over", shadowOf(first).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(WalkThroughActivity.class, follow(first).getClass());

        // The first start changed the first-run state, so a second launcher goes straight to
        // WelcomeActivity.
        LauncherActivity later = start(LauncherActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(WelcomeActivity.class, follow(later).getClass());
    }

    @Test
    public void walkthroughShowsFivePagesAndLeadsToSignIn() {
        WalkThroughActivity walkThrough = start(WalkThroughActivity.class);
        ViewPager pager = walkThrough.findViewById(R.id.viewPager);
        int[] texts = {R.string.walk_through_1, R.string.walk_through_2, R.string.walk_through_3,
                R.string.walk_through_4, R.string.walk_through_5};
        // The pager and the circle indicator must both have five entries, one per walkthrough
        // text.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) walkThrough.findViewById(R.id.circleIndicator)).getChildCount());
        for (int page = 0; page < texts.length; page++) {
            // Each page is selected and the looper idled before its text is looked for in the
            // pager.
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screenText(pager).contains(walkThrough.getString(texts[page])));
        }
        click(walkThrough, R.id.tapToStart);
        assertEquals(WelcomeActivity.class, follow(walkThrough).getClass());

        WalkThroughActivity again = start(WalkThroughActivity.class);
        // Pressing back on the walkthrough also leads to WelcomeActivity instead of closing the
        // app.
        again.onBackPressed();
        assertEquals(WelcomeActivity.class, follow(again).getClass());
    }

    @Test
    public void signInRefusesEmptyFieldAndWrongPasswordThenLandsOnMainScreen() {
        // Walkthrough seen and terms accepted, so a good sign-in routes to MainActivity instead of
        // the popup.
        PrefsUtilities.instance().saveBooleanToPrefs("is_first_time", false);
        PrefsUtilities.instance().saveBooleanToPrefs("accepted_privacy_and_terms", true);
        final WelcomeActivity welcome = start(WelcomeActivity.class);
        // the screen's base class set up the app's default font before the layout was inflated
        assertEquals("fonts/Montserrat-SemiBold.ttf",
                shadowOf(((TextView) welcome.findViewById(R.id.signIn)).getTypeface()).getFontDescription().getFamilyName());
        // Only the e-mail is filled, so sign-in stops at the fill_email_and_password alert.
        type(welcome, R.id.email, "andreas@example.com");
        click(welcome, R.id.signIn);
        assertEquals(welcome.getString(R.string.fill_email_and_password), alertMessage());

        type(welcome, R.id.password, "wrong");
        click(welcome, R.id.signIn);
        // The wrong password gets the server's refusal in an alert; no screen is started and no
        // user is stored.
        waitFor(() -> "Unable to log in with provided credentials.".equals(alertMessage()));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        assertNull(MyProfileModel.getCurrentUser());

        type(welcome, R.id.password, "andreas123");
        click(welcome, R.id.signIn);
        // The right password stores the user and routes to MainActivity.
        assertEquals(MainActivity.class, waitAndFollow(welcome).getClass());
        assertEquals("andreas.g", MyProfileModel.getCurrentUser().getUsername());
    }

    @Test
    public void firstSignInCompletesTheProfile() throws Exception {
        // her country was set elsewhere, her city not yet
        call("POST", "/api/profiles/my/", login("emily@example.com", "emily123"), "{\"country_iso_code\":\"GR\"}");
        // The profile is incomplete, so sign-in lands on CreateProfileActivity.
        final CreateProfileActivity create = (CreateProfileActivity) signIn("emily@example.com", "emily123");
        // The rows are touched only after cities and trade statuses are stored and no dialog is
        // showing.
        waitFor(() -> !CityModel.isEmpty() && !TradeStatusModel.isEmpty() && !isDialogShowing());
        RecyclerView rows = create.findViewById(R.id.recyclerView);
        editRow(rows, 1, R.id.contentTwo, "Rossi");
        // Thessaloniki is picked first; then the country is picked again and the city re-picked as
        // Athens. The row check below expects the last choices.
        clickRow(rows, 2, R.id.contentTwo);
        pick("Thessaloniki");
        clickRow(rows, 2, R.id.contentOne);
        pick("Greece");
        clickRow(rows, 2, R.id.contentTwo);
        pick("Athens");
        editRow(rows, 2, R.id.contentThree, "Ermou 10");
        editRow(rows, 2, R.id.contentFour, "10563");
        // The row is read without scrolling, so row 2 must already be laid out.
        String location = screenText(rows.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(location, location.contains("Greece") && location.contains("Athens") && location.contains("Ermou 10"));

        click(create, R.id.createProfile);
        // Creating the profile leads to AccountCreatedActivity, whose goOn button leads to
        // MainActivity.
        Activity created = waitAndFollow(create);
        assertEquals(AccountCreatedActivity.class, created.getClass());
        assertTrue(screenText(created.getWindow().getDecorView()).contains(created.getString(R.string.account_created)));
        click(created, R.id.goOn);
        assertEquals(MainActivity.class, follow(created).getClass());

        // the server kept it: the next sign-in skips profile completion and gets the new fields
        assertEquals(MainActivity.class, signIn("emily@example.com", "emily123").getClass());
        MyProfileModel emily = MyProfileModel.getCurrentUser();
        // Last name, city id and postcode come from the server after the fresh sign-in.
        assertEquals("Rossi", emily.getLast_name());
        assertEquals(Long.valueOf(3), emily.getCityId());
        assertEquals("10563", emily.getPostcode());
    }

    @Test
    public void retryAfterAFailedAttributeDownloadGetsThemAll() {
        PrefsUtilities.instance().saveBooleanToPrefs("is_first_time", false);
        final WelcomeActivity welcome = start(WelcomeActivity.class);
        type(welcome, R.id.email, "emily@example.com");
        type(welcome, R.id.password, "emily123");
        click(welcome, R.id.signIn);
        // The wait ends once sign-in has asked for the next screen, before that screen is created.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        String server = System.getProperty("trophies.server");
        RequestQueue queue = VolleySingleton.getInstance(null).getRequestQueue();
        // The queue stays stopped while the server property points at a port nothing listens on
        // and the next screen is created. It is then restarted, so that screen's attribute
        // requests fail.
        queue.stop();
        System.setProperty("trophies.server", "http://127.0.0.1:1");  // offline while the attributes are asked for
        final Activity create = follow(welcome);
        queue.start();
        waitFor(() -> create.getString(R.string.attributes_must_be_download).equals(alertMessage()));
        // The server is restored before the alert's positive button is pressed, so the retry
        // reaches the backend; all five attribute tables must then fill.
        System.setProperty("trophies.server", server);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !GenreModel.isEmpty() && !CityModel.isEmpty() && !GameConditionModel.isEmpty()
                && !PlatformModel.isEmpty() && !TradeStatusModel.isEmpty());
    }

    @Test
    public void privacyAndTermsNeedBothBoxesAndOpenTheirDocuments() throws Exception {
        AppPrivacyAndTermsPopupActivity popup = start(AppPrivacyAndTermsPopupActivity.class);
        readDocument(popup, R.id.customTextViewPolicy, R.string.privacy_policy, "privacy_policy.htm");
        readDocument(popup, R.id.customTextViewTerms, R.string.terms_and_conditions_html, "terms_and_conditions.htm");

        String refusal = popup.getString(R.string.please_accept_privacy_policy_terms);
        // With neither box ticked, next is refused with the please_accept toast.
        click(popup, R.id.next_button);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        ((CheckBox) popup.findViewById(R.id.acceptPrivacy)).setChecked(true);
        click(popup, R.id.next_button);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(popup).peekNextStartedActivity());
        assertFalse(PrefsUtilities.instance().getBooleanFromPrefsDefaultFalse("accepted_privacy_and_terms"));

        ((CheckBox) popup.findViewById(R.id.acceptTerms)).setChecked(true);
        // With both boxes ticked, MainActivity is started by class name, the popup finishes and
        // the pref is saved as true.
        click(popup, R.id.next_button);
        assertEquals(MainActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertTrue("stays behind the main screen", popup.isFinishing());
        assertTrue(PrefsUtilities.instance().getBooleanFromPrefsDefaultFalse("accepted_privacy_and_terms"));
    }

    @Test
    public void mainScreenDownloadsAtStartSwitchesTabsAndExitsOnSecondBack() {
        final MainActivity main = (MainActivity) signIn("andreas@example.com", "andreas123");
        final TextView badge = main.findViewById(R.id.pendingOffersCounter);
        // The wait covers the five attribute tables, the profile fetch and the pending-offers
        // badge becoming visible.
        waitFor(() -> !GenreModel.isEmpty() && !PlatformModel.isEmpty() && !CityModel.isEmpty()
                && !GameConditionModel.isEmpty() && !TradeStatusModel.isEmpty()
                && !PrefsUtilities.instance().getBooleanFromPrefsDefaultTrue("fetch_profile")
                && badge.getVisibility() == View.VISIBLE);
        // two trades: trade 1 waits for andreas's answer to maria's counter offer, trade 2 is delivered
        assertEquals(2, CocoonApplication.getInstance().getDaoSession().getTradeModelDao().count());
        // Only trade 1 waits on andreas, so the badge shows 1.
        assertEquals("1", badge.getText().toString());

        // The two arrays pair each bottom tab with the fragment it must put in placeHolder.
        int[] tabs = {R.id.myTrades, R.id.myGames, R.id.myProfile, R.id.gamesAround};
        Class<?>[] fragments = {MyTradesFragment.class, MyGamesFragment.class, MyProfileFragment.class, GamesAroundFragment.class};
        for (int tab = 0; tab < tabs.length; tab++) {
            click(main, tabs[tab]);
            assertEquals(fragments[tab], main.getSupportFragmentManager().findFragmentById(R.id.placeHolder).getClass());
        }

        // The first back press only warns with a toast; the second finishes the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** LauncherActivity.getLoginState: no user, profile not completed, terms not accepted, all done. */
    @Test
    public void launcherRoutesByLoginState() {
        assertEquals(WelcomeActivity.class, LauncherActivity.getLoginState());
        // Emily's profile is incomplete, so she routes to profile completion.
        signIn("emily@example.com", "emily123");
        assertEquals(CreateProfileActivity.class, LauncherActivity.getLoginState());
        signIn("andreas@example.com", "andreas123");
        // Only the terms flag changes between the last two calls, so it alone decides between the
        // popup and MainActivity for a completed profile.
        PrefsUtilities.instance().saveBooleanToPrefs("accepted_privacy_and_terms", false);
        assertEquals(AppPrivacyAndTermsPopupActivity.class, LauncherActivity.getLoginState());
        PrefsUtilities.instance().saveBooleanToPrefs("accepted_privacy_and_terms", true);
        assertEquals(MainActivity.class, LauncherActivity.getLoginState());
    }

    /** Taps the link in the popup's line and checks the document screen it opens. */
    private void readDocument(Activity popup, int line, int title, String asset) throws Exception {
        TextView text = popup.findViewById(line);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Activity document = follow(popup);
        assertEquals(AppPrivacyActivity.class, document.getClass());
        assertEquals(popup.getString(title), ((TextView) document.findViewById(R.id.toolBarTitle)).getText().toString());
        assertEquals("file:///android_asset/" + asset, shadowOf((WebView) document.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream page = document.getAssets().open(asset)) {
            // read returns -1 on an empty stream, so this proves the asset has content.
            assertTrue(page.read() != -1);
        }
    }

    private void clickRow(RecyclerView rows, int position, int id) {
        // No scrolling: the row must already be laid out, or findViewHolderForAdapterPosition
        // returns null.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a profile row's text dialog, types the text and confirms. */
    private void editRow(RecyclerView rows, int position, int id, String text) {
        clickRow(rows, position, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row with this label in the open country or city sheet, and lets the sheet close. */
    private void pick(String label) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.label)).getText().toString())) {
                row.performClick();
                // 400 ms of looper time lets the sheet close before the next row is tapped.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                return;
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    private static boolean isDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no dialog has been shown yet, ShadowDialog gives null, and that counts as none
        // showing.
        return dialog != null && dialog.isShowing();
    }
}
