package net.obdanor.template.caching;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.obdanor.template.application.CocoonApplication;

/**
 * Reads and writes the app preferences. The times a key was last refreshed are kept in a
 * preferences file of their own, so they can all be reset at once.
 */
public class PrefsUtilities {

    private static final String TIME_UPDATED_PREFS = "time_updated";

    /**
     * A refreshed key is due again after three minutes.
     */
    private static final long REFRESH_INTERVAL = 3 * 60 * 1000;

    private static final PrefsUtilities INSTANCE = new PrefsUtilities();

    private PrefsUtilities() {
    }

    public static PrefsUtilities instance() {
        return INSTANCE;
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(CocoonApplication.getInstance());
    }

    private SharedPreferences getTimePrefs() {
        return CocoonApplication.getInstance().getSharedPreferences(TIME_UPDATED_PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBooleanFromPrefsDefaultTrue(String key) {
        return getPrefs().getBoolean(key, true);
    }

    public boolean getBooleanFromPrefsDefaultFalse(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public void saveBooleanToPrefs(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * 0 when never saved.
     */
    public int getIntegerFromPrefs(String key) {
        return getPrefs().getInt(key, 0);
    }

    public void saveIntegerToPrefs(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * True when the key was never stamped, was reset, or was stamped longer than the refresh
     * interval ago.
     */
    public boolean shouldUpdate(String key) {
        return System.currentTimeMillis() - getTimePrefs().getLong(key, 0) > REFRESH_INTERVAL;
    }

    public void updateTimeUpdated(String key) {
        getTimePrefs().edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public void resetTimeUpdated(String key) {
        getTimePrefs().edit().remove(key).apply();
    }

    public void resetAllTimeUpdated() {
        getTimePrefs().edit().clear().apply();
    }
}
