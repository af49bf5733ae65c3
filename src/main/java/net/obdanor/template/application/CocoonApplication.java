/*
 * Builds the process-wide singletons when the app starts: one greenDAO session over "trophies-db"
 * and a fixed-size thread pool, both reached through the static instance. PrefsUtilities and the
 * model classes call getInstance(), so they work only after onCreate has run; the clear methods
 * empty tables through the same session and reset preferences.
 */
package net.obdanor.template.application;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.DaoMaster;
import net.obdanor.template.database.DaoSession;

/**
 * Holds the one database session and the thread pool the parsers run on.
 */
public class CocoonApplication extends Application {

    private static final String DATABASE_NAME = "trophies-db";

    /**
     * Null until onCreate runs, then set once for the process.
     */
    private static CocoonApplication instance;

    private DaoSession daoSession;
    private ThreadPoolExecutor threadPoolExecutor;

    public static CocoonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        daoSession = DaoMaster.newDevSession(this, DATABASE_NAME);
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past the processor count. On a 4-core device four tasks run and a fifth waits in the
        // queue; the one-second keep-alive has no extra threads to retire.
        int threads = Runtime.getRuntime().availableProcessors();
        threadPoolExecutor = new ThreadPoolExecutor(threads, threads, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * Drops the games-around filter: the filter row and its selected platforms and genres.
     */
    public void clearFilter() {
        daoSession.getFilterModelDao().deleteAll();
        daoSession.getFilterPlatformModelDao().deleteAll();
        daoSession.getFilterGenreModelDao().deleteAll();
    }

    /**
     * Drops the signed-in user with everything fetched for them, and their preferences except
     * is_first_time. Countries, cities, platforms, genres, conditions and statuses stay.
     */
    public void clearUserData() {
        daoSession.getMyProfileModelDao().deleteAll();
        daoSession.getMyGameInventoryModelDao().deleteAll();
        daoSession.getWishGameModelDao().deleteAll();
        daoSession.getTradeModelDao().deleteAll();
        daoSession.getOfferModelDao().deleteAll();
        daoSession.getTradeReviewModelDao().deleteAll();
        daoSession.getUserProfileModelDao().deleteAll();
        daoSession.getReviewModelDao().deleteAll();
        daoSession.getInventoryGameModelDao().deleteAll();
        daoSession.getInventoryAroundModelDao().deleteAll();
        daoSession.getJoinInventoriesWithUsersDao().deleteAll();
        // games carry the user's wish list flag
        daoSession.getGameModelDao().deleteAll();
        daoSession.getJoinGamesWithGenresDao().deleteAll();
        daoSession.getJoinGamesWithPlatformsDao().deleteAll();
        daoSession.getJoinGamesWithPublishersDao().deleteAll();
        clearFilter();
        // Clears the session's cached entities, so objects loaded before the deletes are not
        // handed back from memory.
        daoSession.clear();

        // Read before the default preferences are wiped and written back after, so the flag
        // survives; a flag never saved comes back true.
        boolean isFirstTime = PrefsUtilities.instance().getBooleanFromPrefsDefaultTrue("is_first_time");
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();
        PrefsUtilities.instance().saveBooleanToPrefs("is_first_time", isFirstTime);
        // Empties the separate refresh-time file, so shouldUpdate is true for every key
        // afterwards.
        PrefsUtilities.instance().resetAllTimeUpdated();
    }
}
