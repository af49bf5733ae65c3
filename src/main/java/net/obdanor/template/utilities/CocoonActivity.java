/*
 * Base activity that gives each screen shared dialog helpers, font setup and network error
 * handling on top of RequestActivity. It caps the font scale at 1 in onCreate and again on each
 * onResume, and wraps the base context so Calligraphy applies a default font. One alert dialog and
 * one progress-style dialog are kept in fields, and each method that shows one of these dialogs
 * first dismisses the one already held. Parsers registered with addAsyncTask are cancelled in
 * onPause, and onError turns a Volley failure into text through getErrorMessage and shows it in
 * the alert dialog.
 */
package net.obdanor.template.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.obdanor.template.R;
import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.network.RequestActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class CocoonActivity extends RequestActivity {

    /**
     * Window in milliseconds in which a second back press exits; doubleBackPressExit posts the
     * reset of mCanExit after this delay.
     */
    private static final long BACK_PRESS_EXIT_DELAY = 1500;

    private AlertDialog alertDialog;
    private AlertDialog progressDialog;
    /**
     * Tasks registered through addAsyncTask, created lazily on the first add; onPause cancels each
     * entry.
     */
    private List<AsyncTask> parserList;
    private Handler mHandler = new Handler();
    /**
     * True only between a first back press and the posted reset, so only a second press inside
     * that window exits.
     */
    private boolean mCanExit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable font scaling in the app
        Configuration c = getResources().getConfiguration();
        // Only enlarged text is capped; a scale below 1 is left as it is.
        if (c.fontScale > 1) c.fontScale = 1;

        initCalligraphy();
    }

    /**
     * Sets Calligraphy's static default config; the wrapper from attachBaseContext uses it to
     * apply the font as views are inflated, and R.attr.fontPath lets a view name another font.
     */
    private void initCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-SemiBold.ttf").setFontAttrId(R.attr.fontPath)
                .build());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the cap is applied again when the activity comes back, not only
        // at creation.
        adjustFontScale(getResources().getConfiguration());
    }

    /**
     * Forcing fontScale to 1 makes scaledDensity equal density, so sp sizes render like dp; for
     * example, with density 2.0 and a system scale of 1.3, scaledDensity becomes 2.0 instead of
     * 2.6.
     */
    private void adjustFontScale(Configuration configuration) {
        if (configuration.fontScale > 1) {
            configuration.fontScale = 1;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            // createConfigurationContext exists from API 17; older versions update the base
            // context's resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.createConfigurationContext(configuration);
            } else {
                getBaseContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            }
        }
    }

    protected void addAsyncTask(AsyncTask asyncTask) {
        if (parserList == null) parserList = new ArrayList<>();
        parserList.add(asyncTask);
    }

    /**
     * cancel(true) may interrupt a running doInBackground, and a cancelled AsyncTask gets
     * onCancelled instead of onPostExecute, so its listener is not called. The list is never
     * emptied, so later pauses call cancel again on every task ever added, which has no effect on
     * finished or cancelled tasks.
     */
    private void cancelAllParsers() {
        if (parserList != null) {
            for (AsyncTask task : parserList) {
                if (task != null) task.cancel(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This keeps parser results from arriving while the activity is paused. Clearing the
        // handler also drops a pending reset of mCanExit, so mCanExit is reset here instead.
        cancelAllParsers();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        mCanExit = false;
    }

    /**
     * Not cancelable, so only the OK button closes it; with a null listener the button just
     * dismisses. The earlier alert is dismissed first because the field keeps only the latest one.
     */
    protected void showAlertDialog(String title, String message, @Nullable DialogInterface.OnClickListener onClickListener) {
        hideAlertDialog();
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onClickListener)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }


    /**
     * Adds the animated loader layout as a child of the activity's content frame, drawn over the
     * existing views, instead of opening a dialog; any progress dialog is dismissed first.
     */
    protected void showNoneBlockingLoader() {
        FrameLayout parent = ((FrameLayout) findViewById(android.R.id.content));
        View trophiesLayout = LayoutInflater.from(this).inflate(R.layout.layout_trophies_loader, null);
        hideProgressDialog();
        ImageView imageView = (ImageView) trophiesLayout.findViewById(R.id.trophiesLoader);
        Glide.with(this).load(R.drawable.trophies_loader).into(imageView);
        parent.addView(trophiesLayout);
    }

    protected void hideNoneBlockingLoader() {
        FrameLayout parent = ((FrameLayout) findViewById(android.R.id.content));
        parent.removeView(parent.findViewById(R.id.loader));
    }

    /**
     * Same as showAlertDialog, but the single button carries a caller-supplied label.
     */
    protected void showAlertDialogWithButton(String title, String message, String button, @Nullable DialogInterface.OnClickListener onClickListener) {
        hideAlertDialog();
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, onClickListener)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    //show two buttons in alert dialog
    protected void showAlertDialogWithTwoButtons(String title, String message, String positiveButtonText, String negativeButtonText, @Nullable DialogInterface.OnClickListener onClickListener) {
        // The negative button has no listener, so it only dismisses; the callback fires only for
        // the positive choice.
        hideAlertDialog();
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, onClickListener)
                .setNegativeButton(negativeButtonText, null)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any view is inflated, is what lets Calligraphy replace fonts in
        // this activity's layouts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void hideAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Inflates the spinner layout into an untitled dialog the user cannot cancel. It shares the
     * progressDialog field with both trophies dialogs, so showing any of them replaces the others.
     */
    protected void showProgressDialog() {
        View progressBar = LayoutInflater.from(CocoonActivity.this).inflate(R.layout.layout_progress_dialog, null);
        hideProgressDialog();
        progressDialog = new AlertDialog.Builder(this)
                .setTitle(null).setView(progressBar).setCancelable(false)
                .create();

        progressDialog.show();
    }

    /**
     * Full-screen variant: the window gets the transparent_background_dark_purple background and
     * is stretched to the screen, with the animated image centered. The window is adjusted after
     * show(), once it exists, and a null window is caught and logged.
     */
    protected void showTrophiesFullDialog() {
        View progressBar = LayoutInflater.from(CocoonActivity.this).inflate(R.layout.layout_trophies_loader, null);
        hideProgressDialog();
        ImageView imageView = (ImageView) progressBar.findViewById(R.id.trophiesLoader);
        Glide.with(this).load(R.drawable.trophies_loader).into(imageView);
        progressDialog = new AlertDialog.Builder(this)
                .setTitle(null).setView(progressBar).setCancelable(false)
                .create();

        progressDialog.show();
        try {
            Window window = progressDialog.getWindow();
            window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.transparent_background_dark_purple));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageLayoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imageLayoutParams);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compact variant: a transparent window sized from the trophies_dialog_width and
     * trophies_dialog_height dimensions, so only the animation shows.
     */
    protected void showTrophiesDialog() {
        View progressBar = LayoutInflater.from(CocoonActivity.this).inflate(R.layout.layout_trophies_loader, null);
        hideTrophiesDialog();
        ImageView imageView = (ImageView) progressBar.findViewById(R.id.trophiesLoader);
        Glide.with(this).load(R.drawable.trophies_loader).into(imageView);
        progressDialog = new AlertDialog.Builder(this)
                .setTitle(null).setView(progressBar).setCancelable(false)
                .create();

        progressDialog.show();
        try {
            Window window = progressDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.trophies_dialog_width), getResources().getDimensionPixelSize(R.dimen.trophies_dialog_height));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Width of the default display in pixels, read through the given activity's window manager.
     */
    public static int getScreenWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    /**
     * The trophies dialogs are held in progressDialog, so this does the same as
     * hideProgressDialog.
     */
    protected void hideTrophiesDialog() {
        hideProgressDialog();
    }


    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The first press only arms the exit and shows a hint; a second press within
     * BACK_PRESS_EXIT_DELAY clears the application filter and runs the superclass back handling.
     * Calling super.onBackPressed() skips any override in a subclass, so a subclass that calls
     * this from its own onBackPressed does not loop.
     */
    protected void doubleBackPressExit() {

        if (mCanExit) {
            //before exit clear filter
            CocoonApplication.getInstance().clearFilter();
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
            mCanExit = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanExit = false;
                }
            }, BACK_PRESS_EXIT_DELAY);
        }
    }

    /**
     * Overloads Activity.setTitle(CharSequence) rather than overriding it: calls with a String
     * resolve here and change nothing unless a subclass supplies a body.
     */
    public void setTitle(String title) {
        //override
    }

    /**
     * Subclasses that host fragments return their container's id; -1 marks that there is none.
     */
    @IdRes
    public int getContainerViewId() {
        return -1;
    }

    @Nullable
    protected Fragment getCurrentFragment() {
        // Null when no container id is given; otherwise the fragment currently in that container,
        // or null if none is attached.
        return getContainerViewId() == -1 ? null : getSupportFragmentManager().findFragmentById(getContainerViewId());
    }

    /**
     * A null or empty message, as for an error without a response body, closes the progress dialog
     * without showing an alert.
     */
    @Override
    public void onError(VolleyError error) {
        hideProgressDialog();
        String errorMessage = getErrorMessage(error);
        if (errorMessage != null && !errorMessage.isEmpty())
            showAlertDialog(null, errorMessage, null);
    }

    /**
     * Clears stored user data, then starts the launcher activity of a fixed external package.
     * NEW_TASK with CLEAR_TASK starts it in a fresh task with nothing on its back stack. When the
     * package is not installed the launch intent is null, so only a stack trace is logged and
     * nothing starts.
     */
    public void doActions() {
        CocoonApplication.getInstance().clearUserData();
        PackageManager manager = getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage("com.eldetec.trophies");
            if (i == null)
                try {
                    throw new PackageManager.NameNotFoundException();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            if (i != null) {
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks user-facing text: a fixed string for no connection, null when the response has no
     * body, otherwise a message taken from the JSON body.
     */
    public String getErrorMessage(VolleyError error) {
        String message;
        if (error instanceof NoConnectionError) {
            message = getString(R.string.no_internet_connection);
        } else if (error.networkResponse != null && error.networkResponse.data != null) {
            Log.d("Error message", " : " + new String(error.networkResponse.data));
            JSONObject responseJson = null;
            JSONArray reponseArray = null;
            try {
                // The body is tried both as an object and as an array; for a JSON body only one of
                // the two parses, and the other failure is just logged.
                responseJson = new JSONObject(new String(error.networkResponse.data));
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A body that is not a JSON object, with status 413, returns a fixed text at once,
                // before the array attempt.
                if (error.networkResponse.statusCode == 413) {
                    return "File is too large";
                }
            }
            try {
                reponseArray = new JSONArray(new String(error.networkResponse.data));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A body that is neither JSON form, such as an HTML page, yields the plain "Error".
            if ((responseJson == null) && (reponseArray == null)) {
                message = "Error";
                return message;
            }

            if (responseJson != null) {

                // The "detail" field wins; otherwise the first element of the array under the
                // first key the iterator returns is used. For example, {"email":["Enter a valid
                // email."]} has no detail, so the result is "Enter a valid email.".
                message = responseJson.optString("detail");
                if (message.isEmpty()) {
                    Iterator<String> iterator = responseJson.keys();
                    if (iterator.hasNext()) {
                        JSONArray jsonArray = responseJson.optJSONArray(iterator.next());
                        if (jsonArray != null) {
                            message = jsonArray.optString(0);
                        }
                    }
                }
            } else {
                // For a top-level array the first element is the message, e.g. ["Not allowed"]
                // gives "Not allowed".
                message = reponseArray.optString(0);
            }
            // Covers an empty detail, an empty object, a first value that is not an array, and an
            // empty array.
            if (message.isEmpty()) {
                message = this.getString(R.string.an_error_occured);
            }
        } else message = null;
        return message;
    }


}
