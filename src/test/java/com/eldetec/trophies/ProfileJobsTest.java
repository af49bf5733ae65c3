/*
 * Drives the signed-in user's profile screens end to end under Robolectric, then checks the
 * results through toasts, started intents, the stored MyProfileModel or the backend log that
 * backendLog() reads. Each screen test first signs in through signInToMainScreen. It then works
 * the UI through the row, clickRow, editRow, pick and chooseFromList helpers, which idle the main
 * looper after a tap because the app posts its work there. saved() follows each accepted profile
 * edit and waits until the current user's changed flag is cleared. Some tests clear user data and
 * sign in again, so their checks read what the server returned.
 */
package com.eldetec.trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.trophies.global_activities.ChangePasswordActivity;
import com.eldetec.trophies.global_activities.ChangePhoneNumberActivity;
import com.eldetec.trophies.login_and_register.activities.WelcomeActivity;
import com.eldetec.trophies.main_flow.activities.MainActivity;
import com.eldetec.trophies.main_flow.fragments.my_profile.tabs.ProfileTabFragment;
import com.eldetec.trophies.main_flow.fragments.my_profile.tabs.reviews.ReviewsFragment;
import com.eldetec.trophies.utilities.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.CityModel;
import net.obdanor.template.database.MyProfileModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 10, jobs 7-13: my profile, password, phone number, photo, reviews, invitation and log out;
 * then the profile's changed-fields body.
 */
public class ProfileJobsTest extends JobTestBase {

    @Test
    public void editedProfileReachesTheServer() {
        MainActivity main = signInToMainScreen();
        RecyclerView rows = profileRows(main);
        // The first row shows the username downloaded at sign-in; the first edit replaces it.
        assertTrue(screenText(rows).contains("andreas.g"));

        // "andy" has four letters, so the app refuses it with the username_5_letters toast, and
        // the test dismisses the dialog itself before retyping.
        editRow(rows, 0, R.id.contentOne, "andy");
        assertEquals(main.getString(R.string.username_5_letters), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        editRow(rows, 0, R.id.contentOne, "andreas.george");
        // Each accepted edit is followed by saved(), so the next edit starts from a profile whose
        // changed flag has been cleared.
        saved();
        EditText email = editRow(rows, 0, R.id.contentTwo, "andreas.g@example.org");
        // TYPE_MASK_CLASS keeps only the class bits, so a text box with an e-mail variation still
        // compares equal to TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
        saved();
        editRow(rows, 1, R.id.contentOne, "Andrew");
        saved();
        editRow(rows, 1, R.id.contentTwo, "George");
        saved();
        // Row 2 holds the location: country and city come from pick's list sheet, street and
        // postcode from text dialogs, and one save is awaited after both list choices.
        clickRow(rows, 2, R.id.contentOne);
        pick("Greece");
        clickRow(rows, 2, R.id.contentTwo);
        pick("Athens");
        saved();
        editRow(rows, 2, R.id.contentThree, "5 Ermou Street");
        saved();
        editRow(rows, 2, R.id.contentFour, "10563");
        saved();
        // Rows 5 and 6 carry sharing switches; the checks after the second sign-in expect both to
        // end unchecked.
        clickRow(rows, 5, R.id.switchie);
        saved();
        clickRow(rows, 6, R.id.switchie);
        saved();
        // the e-mail is always shared: a tap on its switch only says so
        row(rows, 7).findViewById(R.id.switchie).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(main.getString(R.string.email_mandatory), ShadowToast.getTextOfLatestToast());

        // a fresh app state signed in again shows what the server kept
        CocoonApplication.getInstance().clearUserData();
        // Signing in with the e-mail saved above shows that the e-mail change reached the server.
        rows = profileRows(signInToMainScreen("andreas.g@example.org", "andreas123"));
        // The first three rows are joined, so each kept value is found whichever row or field
        // shows it.
        String profile = screenText(row(rows, 0)) + screenText(row(rows, 1)) + screenText(row(rows, 2));
        for (String kept : new String[]{"andreas.george", "andreas.g@example.org", "Andrew", "George",
                "Greece", "Athens", "5 Ermou Street", "10563"}) {
            assertTrue(kept + " in " + profile, profile.contains(kept));
        }
        assertFalse(((SwitchCompat) row(rows, 5).findViewById(R.id.switchie)).isChecked());
        assertFalse(((SwitchCompat) row(rows, 6).findViewById(R.id.switchie)).isChecked());
        // The e-mail switch is still checked even though it was tapped above.
        assertTrue(((SwitchCompat) row(rows, 7).findViewById(R.id.switchie)).isChecked());

        // back at the top and down again, the phone row gets the e-mail row's holder: a tap still toggles it
        row(rows, 0);
        row(rows, 5);
        SwitchCompat phone = row(rows, 6).findViewById(R.id.switchie);
        // The toast is cleared so that assertNull below proves the recycled holder raised no
        // email_mandatory toast for the phone switch.
        ShadowToast.reset();
        // A down and an up at the same point 50 ms apart make a tap. The phone switch was
        // unchecked after sign-in, so isChecked after idling proves the tap toggled it.
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(phone.isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changedPasswordSignsIn() {
        MainActivity main = signInToMainScreen();
        // The password field of row 0 starts ChangePasswordActivity, which follow picks up.
        clickRow(profileRows(main), 0, R.id.contentPass);
        final Activity change = follow(main);
        assertEquals(ChangePasswordActivity.class, change.getClass());
        type(change, R.id.oldPassword, "andreas123");
        type(change, R.id.newPassword, "goal-rush-17");
        // The confirmation differs from the new password by one character, so confirm is refused
        // with the password_dont_match toast.
        type(change, R.id.confirmPassword, "goal-rush-18");
        click(change, R.id.confirm);
        assertEquals(change.getString(R.string.password_dont_match), ShadowToast.getTextOfLatestToast());

        type(change, R.id.confirmPassword, "goal-rush-17");
        click(change, R.id.confirm);
        // The success toast is matched by its literal text and waited for, because the change goes
        // over the network.
        waitFor(() -> "New password has been saved.".equals(ShadowToast.getTextOfLatestToast()));
        // Half a second of looper time lets the screen's delayed finish run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(change.isFinishing());

        // After local data is cleared, reaching MainActivity with the new password shows the
        // server stored it.
        CocoonApplication.getInstance().clearUserData();
        assertEquals(MainActivity.class, signIn("andreas@example.com", "goal-rush-17").getClass());
    }

    @Test
    public void changedPhoneNumberTakesTheChosenCallingCode() {
        MainActivity main = signInToMainScreen();
        RecyclerView rows = profileRows(main);
        clickRow(rows, 3, R.id.contentOne);
        final Activity phone = follow(main);
        assertEquals(ChangePhoneNumberActivity.class, phone.getClass());
        TextView code = phone.findViewById(R.id.countryCode);
        // The screen opens with the current number split into calling code and local part.
        assertEquals("+357", code.getText().toString());
        assertEquals("99123456", ((EditText) phone.findViewById(R.id.phoneNumberEditText)).getText().toString());

        click(phone, R.id.countryCode);
        // chooseFromList matches by substring, so "(+30)" finds the entry whose label holds that
        // code; the code view then shows it without parentheses.
        chooseFromList("(+30)");
        assertEquals("+30", code.getText().toString());
        type(phone, R.id.phoneNumberEditText, "6987654321");
        click(phone, R.id.submitButton);
        waitFor(() -> phone.getString(R.string.phone_changed).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(phone.isFinishing());

        // Once the phone screen's result is handed back, row 3 shows code and number joined: "+30"
        // + "6987654321" gives "+306987654321".
        returnResult(main, phone);
        assertEquals("+306987654321", ((TextView) row(rows, 3).findViewById(R.id.contentOne)).getText().toString());
    }

    @Test
    public void profilePhotoFromGalleryOrCameraIsUploadedAndShown() throws Exception {
        MainActivity main = signInToMainScreen();
        click(main, R.id.myProfile);
        // openPicker grants the storage permission and returns the picker screen that handles the
        // gallery choice.
        final ImagePickerActivity picker = openPicker(main, "Gallery", Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(ContextCompat.getColor(picker, R.color.cocoon_blue),
                ((ColorDrawable) picker.findViewById(R.id.mainView).getBackground()).getColor());
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A 100×60 PNG is written to the cache directory and handed back as the gallery's result
        // Uri.
        File picked = new File(picker.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView image = picker.findViewById(R.id.capturedImage);
        // The shown bitmap is 20 wide, so the picker scales the picture down; at the same ratio,
        // 100×60 becomes 20×12.
        assertEquals(20, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        click(picker, R.id.rotateRightIcon);
        Bitmap rotated = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Rotating right swaps the sides, from 20×12 to 12 wide and 20 high.
        assertEquals(12, rotated.getWidth());
        assertEquals(20, rotated.getHeight());
        // Each upload in this test gets the next numbered file: 1-1 here and 1-2 for the camera
        // photo.
        upload(main, picker, "/media/profiles/1-1.jpg");

        // the camera app writes the photo into the Uri it was given
        ImagePickerActivity camera = openPicker(main, "Camera", Manifest.permission.CAMERA);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes a 60×100 PNG into the EXTRA_OUTPUT Uri, as a camera app would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the picker must read the photo from the Uri it handed
        // out; the portrait picture shows 20 high.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(20, ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.capturedImage)).getDrawable()).getBitmap().getHeight());
        upload(main, camera, "/media/profiles/1-2.jpg");
    }

    /** Picks the photo source from the profile photo's list; the system asks for the permission first, and it is granted. */
    private ImagePickerActivity openPicker(MainActivity main, String source, String permission) {
        click(main, R.id.userPhoto);
        chooseFromList(source);
        Intent request = shadowOf(main).getNextStartedActivity();
        // The app asks through the platform's permission request intent, and the test checks the
        // first requested name.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(permission, asked[0]);
        // The permission is granted on the application before the grant result is delivered, so
        // the app sees it both in its result and when it checks, and goes on to start the picker.
        shadowOf(main.getApplication()).grantPermissions(permission);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        return (ImagePickerActivity) follow(main);
    }

    /** Done on the picker: the photo is uploaded, and my profile shows the new photo's address. */
    private void upload(MainActivity main, Activity picker, final String path) {
        // The toast is cleared so that waitFor cannot match the message from an earlier upload.
        ShadowToast.reset();
        click(picker, R.id.doneText);
        waitFor(() -> "Profile photo successfully changed".equals(ShadowToast.getTextOfLatestToast()));
        // A second of looper time lets the picker's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(picker.isFinishing());
        returnResult(main, picker);
        // The stored profile photo address must end with this upload's expected path.
        final String photo = MyProfileModel.getCurrentUser().getProfile_photo();
        assertTrue(photo, photo.endsWith(path));
        // The backend log must show a successful GET of that path, which means the app loaded the
        // new photo from the server.
        waitFor(() -> backendLog().contains("\"GET " + path + " HTTP/1.1\" 200"));
    }

    @Test
    public void myReviewsListTheReviewsIReceived() {
        MainActivity main = signInToMainScreen();
        click(main, R.id.myProfile);
        ((TabLayout) main.findViewById(R.id.tabsLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPagerTabs)).getCurrentItem());
        final View reviews = childFragment(main, ReviewsFragment.class).getView();
        // The reviews are downloaded, so the test waits for their text to appear.
        waitFor(() -> screenText(reviews).contains("Smooth swap, the game was in great shape."));
        assertTrue(screenText(reviews).contains("jcarter"));
        // With reviews listed, the no-reviews label is gone.
        assertEquals(View.GONE, reviews.findViewById(R.id.no_reviews_tv).getVisibility());
    }

    @Test
    public void inviteSharesTheInvitationText() {
        MainActivity main = signInToMainScreen();
        click(main, R.id.myProfile);
        click(main, R.id.invite);
        // The invite starts a chooser that wraps a plain-text ACTION_SEND; the inner intent is
        // unwrapped from EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.trophies), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(main.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutRemovesThePushTokenClearsTheUserAndShowsSignIn() {
        MainActivity main = signInToMainScreen();
        // The test waits for the token to be added first, so that the later removal check follows
        // a completed add.
        waitFor(() -> backendLog().contains("\"POST /api/push_notifications/tokens/add/ HTTP/1.1\" 200"));
        click(main, R.id.myProfile);
        click(main, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyProfileModel.getCurrentUser());
        // Logging out also empties the stored trades.
        assertEquals(0, CocoonApplication.getInstance().getDaoSession().getTradeModelDao().count());
        waitFor(() -> backendLog().contains("\"POST /api/push_notifications/tokens/remove/ HTTP/1.1\" 200"));

        // With no user left, the launcher is started and, after its 1600 ms opening, leads to
        // WelcomeActivity.
        Activity launcher = follow(main);
        assertEquals(LauncherActivity.class, launcher.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(WelcomeActivity.class, follow(launcher).getClass());
    }

    /** MyProfileModel.getOnlyUpdatedFieldsJsonObject: flagged fields, plus e-mail and switches always. */
    @Test
    public void changedFieldsBodyHoldsFlaggedFieldsAndTheSharingSwitches() throws Exception {
        // No changed flag is set yet, so the body holds only the e-mail and the three allow_
        // switches: 4 keys.
        MyProfileModel profile = new MyProfileModel(1L, "token", "andreas.g", "andreas@example.com",
                "Andreas", "Georgiou", "12 Makarios Avenue", "1065", "+35799123456", null, 5, "CY", 1L,
                true, false, true, true, false, false, false, false, false, false, false, false);
        JSONObject body = profile.getOnlyUpdatedFieldsJsonObject();
        assertEquals(4, body.length());
        assertEquals("andreas@example.com", body.getString("email"));
        assertTrue(body.getBoolean("allow_facebook"));
        assertFalse(body.getBoolean("allow_phone_number"));
        assertTrue(body.getBoolean("allow_email"));

        // Six changed flags are set here: username, first name, last name, address line, postcode
        // and city. That makes 4 + 6 = 10 keys.
        profile.setUsername_changed(true);
        profile.setFirst_name_changed(true);
        profile.setLast_name_changed(true);
        profile.setAddress_line_changed(true);
        profile.setPostcode_change(true);
        profile.setSelectedCity(3L);
        profile.setCityChanged(true);
        body = profile.getOnlyUpdatedFieldsJsonObject();
        assertEquals(10, body.length());
        assertEquals("andreas.g", body.getString("username"));
        assertEquals("Andreas", body.getString("first_name"));
        assertEquals("Georgiou", body.getString("last_name"));
        assertEquals("12 Makarios Avenue", body.getString("address_line"));
        assertEquals("1065", body.getString("postcode"));
        // city_id comes from setSelectedCity(3L), not from the constructor's 1L.
        assertEquals(3L, body.getLong("city_id"));
    }

    private MainActivity signInToMainScreen() {
        return signInToMainScreen("andreas@example.com", "andreas123");
    }

    /** Signs in and waits for the main screen's start-up downloads of the profile and the cities. */
    private MainActivity signInToMainScreen(String email, String password) {
        MainActivity main = (MainActivity) signIn(email, password);
        // fetch_profile is read with a default of true, so a missing key counts as still pending;
        // cities must also be stored.
        waitFor(() -> !PrefsUtilities.instance().getBooleanFromPrefsDefaultTrue("fetch_profile") && !CityModel.isEmpty());
        return main;
    }

    /** Opens the My profile tab and returns its rows. */
    private RecyclerView profileRows(MainActivity main) {
        click(main, R.id.myProfile);
        // ProfileTabFragment is a child of the fragment in placeHolder, found by childFragment.
        return childFragment(main, ProfileTabFragment.class).getView().findViewById(R.id.recyclerView);
    }

    private static Fragment childFragment(MainActivity main, Class<? extends Fragment> tab) {
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.placeHolder);
        // Only the child fragments of the fragment in placeHolder are searched; the first instance
        // of the class wins.
        for (Fragment fragment : profile.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return fragment;
        }
        throw new AssertionError(tab.getSimpleName() + " is not shown");
    }

    private static View row(RecyclerView rows, int position) {
        // Scrolling and then idling 20 ms lays out the row. findViewHolderForAdapterPosition
        // returns null for an unlaid position, which would throw on .itemView.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView rows, int position, int id) {
        row(rows, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a profile row's text dialog, types the text and confirms; returns the dialog's box. */
    private static EditText editRow(RecyclerView rows, int position, int id, String text) {
        clickRow(rows, position, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The box is returned so that callers can inspect it after confirming, as the e-mail input
        // type check does.
        EditText box = dialog.findViewById(R.id.editText);
        box.setText(text);
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    /** Lets the profile tab's delayed save go out and waits for the server's reply to be stored. */
    private void saved() {
        // The profile tab saves after a delay; 200 ms of looper time lets the save fire, and the
        // wait ends when the reply clears getHasProfileChanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> !MyProfileModel.getCurrentUser().getHasProfileChanged());
    }

    /** Taps the row with this label in the open country or city sheet. */
    private static void pick(String label) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Only the sheet's attached children are scanned, so the label must already be on screen;
        // nothing is scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.label)).getText().toString())) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    /** Taps the first item containing this text in the open list dialog. */
    private static void chooseFromList(String text) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The adapter is scanned rather than the visible children, so off-screen items match too;
        // the first toString containing the text is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(text)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }
}
