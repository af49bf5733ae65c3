/*
 * Shows an animated splash screen and then opens one next screen chosen from the launch intent, a
 * first-run flag and the stored profile. onCreate finds the logo views, starts their entrance
 * animations and records whether the launch intent carries notification extras. Each onResume
 * posts the activity itself, as a Runnable, to run after LAUNCHER_DELAY; onPause removes it, so
 * leaving the screen early cancels navigation and coming back restarts the full delay. run()
 * chooses, in order, the notification route, the walkthrough, or the screen returned by the static
 * getLoginState. Each route starts one activity and finishes this one.
 */
package com.eldetec.trophies;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.eldetec.trophies.login_and_register.activities.CreateProfileActivity;
import com.eldetec.trophies.login_and_register.activities.WelcomeActivity;
import com.eldetec.trophies.login_and_register.walkthrough.WalkThroughActivity;
import com.eldetec.trophies.main_flow.activities.MainActivity;
import com.eldetec.trophies.models.NotificationModel;
import com.eldetec.trophies.utilities.AppPrivacyAndTermsPopupActivity;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.MyProfileModel;

/**
 * Launcher activity is the initial opening activity of the application.
 * After a short animated delay it decides which activity to open next:
 * the walkthrough on the first run, the activity built from notification
 * data when opened from a notification, or otherwise the activity matching
 * the current user's login and profile state.
 * <p>
 * If the user has not finished the steps to create his profile, it will send him
 * to the profile creation activity.
 */
public class LauncherActivity extends AppCompatActivity implements Runnable {

    public static final String NOTIFICATION_MODEL = "notification_model";
    /**
     * Milliseconds between onResume and run(); a pause at 1000 ms followed by a resume waits a
     * fresh 1500 ms, not the remaining 500.
     */
    private static final int LAUNCHER_DELAY = 1500;
    /**
     * Set only by checkNotificationData during onCreate and read by run(), which the handler posts
     * no earlier than onResume.
     */
    private boolean isFromNotification;
    /**
     * Created on the first onResume and kept, so clearPendingTasks cancels callbacks on the same
     * handler that startExitCountdown posted to.
     */
    private Handler mHandler;
    private ImageView tUp;
    private ImageView tDown;
    private ImageView rightFist;
    private ImageView leftFist;
    private ImageView trophiesLetters;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // Must run before animateViews, which attaches animations to the fields assigned here;
        // otherwise those fields are still null.
        initViews();
        animateViews();
        checkNotificationData();

    }


    private void initViews() {
        tUp = findViewById(R.id.topT);
        tDown = findViewById(R.id.bottomT);
        rightFist = findViewById(R.id.rightFist);
        leftFist = findViewById(R.id.leftFist);
        trophiesLetters = findViewById(R.id.trophiesLetters);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a new delayed run(); the onPause clearing keeps more than one from
        // being pending at once.
        startExitCountdown();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Without this, run() could fire while the activity is in the background and open the next
        // screen anyway.
        clearPendingTasks();
    }

    private void startExitCountdown() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Posting this activity means its own run() executes on the main thread after the delay.
        mHandler.postDelayed(this, LAUNCHER_DELAY);

    }


    private void clearPendingTasks() {
        if (mHandler != null) {
            // A null token removes every callback and message on this handler; the 400 ms
            // visibility task uses a separate Handler and is not removed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void animateViews() {
        Animation topTAnimation = AnimationUtils.loadAnimation(this, R.anim.top_anim);
        Animation bottomTAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_t_anim);
        Animation rightFistAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim);
        Animation leftFistAnimation = AnimationUtils.loadAnimation(this, R.anim.left_to_right_fist);
        Animation bottomZeroxAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_zerox_anim);
        tUp.setAnimation(topTAnimation);
        tDown.setAnimation(bottomTAnimation);
        rightFist.setAnimation(rightFistAnimation);
        leftFist.setAnimation(leftFistAnimation);
        trophiesLetters.setAnimation(bottomZeroxAnimation);
        // The T halves become visible 400 ms later, after their animations have started.
        setVisibilityToTLetter();
    }

    private void setVisibilityToTLetter() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tUp.setVisibility(View.VISIBLE);
                tDown.setVisibility(View.VISIBLE);
            }
        }, 400);
    }


    /**
     * Called once the launcher delay has passed; opens the next activity.
     */
    @Override
    public void run() {

        // A notification launch takes priority over the first-run check, so on a first run it
        // skips the walkthrough and leaves "is_first_time" unchanged.
        if (isFromNotification) {
            handleNotification();
        } else if (PrefsUtilities.instance().getBooleanFromPrefsDefaultTrue("is_first_time")) {
            PrefsUtilities.instance().saveBooleanToPrefs("is_first_time", false);
            showWalkThrough();
        } else {
            getStartActivity();

        }

    }


    private void getStartActivity() {
        Class intentClass;

        // !Differentiate between login /create activity.

        intentClass = getLoginState();

        Intent intent = new Intent(LauncherActivity.this, intentClass);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void showWalkThrough() {
        startActivity(new Intent(LauncherActivity.this, WalkThroughActivity.class));
        finish();
    }


    private void checkNotificationData() {
        Bundle bundle;
        bundle = getIntent().getExtras();

        // Only the presence of a "type" key marks a notification launch; its value is not read
        // here.
        if (bundle != null && !bundle.isEmpty()) {
            if (bundle.containsKey("type")) {
                isFromNotification = true;
            }
        }

    }

    /**
     * Maps stored profile state to the next screen: no current user gives WelcomeActivity; an
     * unfinished registration gives CreateProfileActivity before login is even checked; a
     * logged-in user who has not accepted the terms gives AppPrivacyAndTermsPopupActivity,
     * otherwise MainActivity; a user not logged in gives WelcomeActivity. It reads no activity
     * state, so other screens can call it.
     */
    public static Class getLoginState() {
        Class intentClass;

        MyProfileModel myProfileModel = MyProfileModel.getCurrentUser();

        if (myProfileModel == null)
            intentClass = WelcomeActivity.class;
        else {
            if (!myProfileModel.getProfile_registration_completed()) {
                intentClass = CreateProfileActivity.class;
            } else if (myProfileModel.isLoggedIn()) {
                Log.d("getLoginState", "" + PrefsUtilities.instance().getBooleanFromPrefsDefaultFalse("accepted_privacy_and_terms"));

                // Defaults to false, so a missing preference shows the privacy and terms screen.
                if (!PrefsUtilities.instance().getBooleanFromPrefsDefaultFalse("accepted_privacy_and_terms")) {
                    intentClass = AppPrivacyAndTermsPopupActivity.class;
                } else {
                    intentClass = MainActivity.class;
                }
            } else {
                intentClass = WelcomeActivity.class;
            }
        }
        return intentClass;
    }

    /**
     * Opens the activity built from the notification data, falling back to the regular start activity.
     */
    private void handleNotification() {
        Bundle bundle;
        bundle = getIntent().getExtras();
        // Repeats the extras check from checkNotificationData and falls back to the normal start
        // screen when the extras are absent or empty.
        if (bundle != null && !bundle.isEmpty()) {
            try {
                // reset all time values through the whole app
                PrefsUtilities.instance().resetAllTimeUpdated();

                // The intent comes from NotificationModel.buildModel; if no activity can handle
                // it, startActivity throws ActivityNotFoundException and the catch below routes to
                // the normal start screen, which finishes this activity itself.
                Intent intent = NotificationModel.buildModel(bundle, this);
                startActivity(intent);

                finish();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // fall back to the regular start activity
                getStartActivity();
            }
        } else {
            // fall back to the regular start activity
            getStartActivity();

        }

    }


}
