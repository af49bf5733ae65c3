package com.eldetec.trophies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

/**
 * The README's start example, not a test (its name keeps it out of `mvn test`): it does the host's
 * part. With the stand-in backend on a free port, it opens LauncherActivity, runs the main looper,
 * starts each activity the app asks for, and prints each screen: the activity's name and its
 * visible texts.
 */
public class StartApp extends JobTestBase {

    @Test
    public void run() {
        Activity activity = start(LauncherActivity.class);
        while (true) {
            for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("== " + activity.getClass().getSimpleName() + "\n"
                    + screenText(activity.getWindow().getDecorView()));
            if (shadowOf(activity).peekNextStartedActivity() == null) break;
            activity = follow(activity);
        }
    }
}
