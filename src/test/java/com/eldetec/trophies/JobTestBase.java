package com.eldetec.trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.trophies.login_and_register.activities.WelcomeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.network.VolleySingleton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app against a fresh stand-in backend (stubs/backend) per test, the way its host would:
 * it starts each activity the app asks for and runs the main looper while replies come in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    private Process backend;
    private final StringBuilder backendLog = new StringBuilder();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0")
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        final BufferedReader output = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        String port = output.readLine();
        System.setProperty("trophies.server", "http://127.0.0.1:" + port);
        // Drains the backend's request log, so a full pipe never stalls it.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = output.readLine()) != null; ) {
                    synchronized (backendLog) {
                        backendLog.append(line).append('\n');
                    }
                }
            } catch (IOException ignored) {
                // the backend stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void stopAll() throws Exception {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        Field instance = VolleySingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            VolleySingleton.getInstance(null).getRequestQueue().stop();
            instance.set(null, null);
        }
        CocoonApplication.getInstance().getDaoSession().getDatabase().close();
        backend.destroy();
        backend.waitFor();
    }

    /** The backend's log so far: a line per request it answered, e.g. "POST /path/ HTTP/1.1" 200. */
    protected String backendLog() {
        synchronized (backendLog) {
            return backendLog.toString();
        }
    }

    protected static String login(String email, String password) throws Exception {
        return new JSONObject(call("POST", "/api/accounts/login/", null,
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")).getString("key");
    }

    /** A request to the stand-in backend from outside the app (another user's phone); its reply body. */
    protected static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("trophies.server") + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("Authorization", "Token " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(path, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Starts an activity as the launcher of the host would, and keeps it for cleanup. */
    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, null);
    }

    /** Re-creates a started activity with its saved state, as a turn of the screen does; returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) return (T) controller.recreate().get();
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " was not started here");
    }

    /** Starts the activity that {@code from} asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started by " + from.getClass().getSimpleName(), intent);
        try {
            Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(next, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Exception last = null;
            try {
                if (condition.call()) break;
            } catch (Exception e) {
                // views read in the middle of an update: try again
                last = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out", last);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until {@code from} starts another activity, then starts that one. */
    protected Activity waitAndFollow(final Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** Signs in through the sign-in screen, past the walkthrough and the terms popup. */
    protected Activity signIn(String email, String password) {
        PrefsUtilities.instance().saveBooleanToPrefs("is_first_time", false);
        PrefsUtilities.instance().saveBooleanToPrefs("accepted_privacy_and_terms", true);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        type(welcome, R.id.email, email);
        type(welcome, R.id.password, password);
        click(welcome, R.id.signIn);
        return waitAndFollow(welcome);
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished activity's result back to the activity that started it, as the system would. */
    protected static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog on screen, or null. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The visible texts of a view tree, joined by new lines. */
    protected static String screenText(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }
}
