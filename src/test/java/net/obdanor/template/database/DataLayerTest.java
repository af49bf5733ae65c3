/*
 * Tests the local database and the models that fill it from backend replies: each test fetches
 * JSON through call(), hands it to a model's parseAndSave, then reads rows back through static
 * lookups and relation getters. Lookup data such as trade statuses, platforms and genres is saved
 * before the rows that point to it. signedIn stores the profile with its token first where a test
 * needs a signed-in user, and one test checks PrefsUtilities' update stamps on Robolectric's
 * clock.
 */
package net.obdanor.template.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;

import com.eldetec.trophies.JobTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The local database: its tables, and the stand-in's replies stored by the models' parseAndSave and read back through the relations. */
public class DataLayerTest extends JobTestBase {

    @Test
    public void databaseOpensWithATableForEachOfItsDaos() {
        DaoSession session = CocoonApplication.getInstance().getDaoSession();
        Set<String> tables = new HashSet<>();
        // Lists the tables SQLite actually holds by querying sqlite_master.
        try (Cursor cursor = session.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (cursor.moveToNext()) tables.add(cursor.getString(0));
        }
        Set<String> daoTables = new HashSet<>();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) daoTables.add(dao.getTablename());
        // Names are collected in a set, so 26 counts distinct tables, not DAOs; every one of them
        // must exist in the database.
        assertEquals(26, daoTables.size());
        assertTrue(tables.containsAll(daoTables));
    }

    /** The signed-in user: the token from sign-in, the city, the reviews received; a later profile reply keeps the token. */
    @Test
    public void signedInUserKeepsItsTokenAndReadsItsCityAndReviews() throws Exception {
        String token = signedIn("andreas@example.com", "andreas123");
        // The cities list is saved so that getCityModel has a city row to read.
        new CityModel().parseAndSave(new JSONObject(call("GET", "/api/locations/cities/", null, null)).getJSONArray("results"), null);
        MyProfileModel me = MyProfileModel.getCurrentUser();
        assertTrue(me.isLoggedIn());
        assertEquals(token, me.getToken());
        assertEquals("andreas.g", me.getUsername());
        assertEquals("Nicosia", me.getCityModel().getName());
        // The single review received carries its reviewer, read through the review's own relation.
        assertEquals(1, me.getReviewModels().size());
        ReviewModel review = me.getReviewModels().get(0);
        assertEquals(5, review.getRating());
        assertEquals("jcarter", review.getReviewer().getUsername());

        JSONObject changed = new JSONObject(call("POST", "/api/profiles/my/", token, "{\"first_name\":\"Andy\"}"));
        // This reply is saved with a null extra argument, yet the stored token must stay the same.
        new MyProfileModel().parseAndSave(changed, null);
        me = MyProfileModel.getCurrentUser();
        assertEquals("Andy", me.getFirst_name());
        assertEquals(token, me.getToken());
    }

    /** Andreas's trades: trade 1 with maria (his offer, her counter), trade 2 delivered by james and rated both ways. */
    @Test
    public void tradeReadsBackWithItsOffersGamesOtherUserAndReviews() throws Exception {
        String token = signedIn("andreas@example.com", "andreas123");
        new TradeStatusModel().parseAndSave(new JSONArray(call("GET", "/api/attributes/trade_statuses/", null, null)), null);
        // The trades come from the results array of the paged reply, after the statuses whose
        // display text the checks below read.
        new TradeModel().parseAndSave(new JSONObject(call("GET", "/api/trades/my/all_trades/", token, null)).getJSONArray("results"), null);

        TradeModel trade = TradeModel.getModel(1);
        assertEquals("maria.p", trade.getReceiver().getUsername());
        assertEquals("In negotiation", trade.getTradeStatusModel().getDisplay());
        assertEquals("Counter offer from:", trade.getStatusMessage());
        List<String> offers = new ArrayList<>();
        for (OfferModel offer : trade.getOfferModels()) {
            // Each offer is reduced to its id, whether it is the user's own, the two game names
            // and its message.
            offers.add(offer.getId() + " " + offer.getFromMe() + " " + offer.getMy_game1().getGameModel().getName()
                    + " for " + offer.getUser_game1().getGameModel().getName() + ": " + offer.getMessage());
        }
        // Offer 1 is the signed-in user's own; offer 2 is the counter from the other side.
        assertEquals("[1 true Castle of Embers for Goal Rush 2017: Hi Maria, would you swap Goal Rush 2017 for Castle of Embers?, "
                + "2 false Skyward Racers for Goal Rush 2017: I'd rather have Skyward Racers, if that works for you.]", offers.toString());

        trade = TradeModel.getModel(2);
        assertEquals("jcarter", trade.getReceiver().getUsername());
        assertEquals("Delivered", trade.getTradeStatusModel().getDisplay());
        // getMyReview and getUserReview split the delivered trade's two ratings: 4 given, 5
        // received.
        assertEquals(4, trade.getMyReview().getRating());
        assertEquals(5, trade.getUserReview().getRating());
    }

    @Test
    public void gameReadsBackWithItsPlatformsGenresAndPublishers() throws Exception {
        // Platforms and genres are saved before the games that refer to them; only games matching
        // the name filter are fetched.
        new PlatformModel().parseAndSave(new JSONArray(call("GET", "/api/games/platforms/", null, null)), null);
        new GenreModel().parseAndSave(new JSONArray(call("GET", "/api/games/genres/", null, null)), null);
        new GameModel().parseAndSave(new JSONObject(call("GET", "/api/games/games/?name=drift", null, null)).getJSONArray("results"), null);

        GameModel game = GameModel.getModel(4);
        assertEquals("Neon Drift", game.getName());
        List<String> names = new ArrayList<>();
        for (PlatformModel platform : game.getPlatformModels()) names.add(platform.getName());
        for (GenreModel genre : game.getGenreModels()) names.add(genre.getName());
        for (PublisherModel publisher : game.getPublisherModels()) names.add(publisher.getName());
        // The three relations are merged and sorted, so the check ignores which relation holds
        // each name and in what order.
        Collections.sort(names);
        assertEquals("[Action, Nintendo Switch, Northwind Interactive, PC (Microsoft Windows), Racing]", names.toString());
    }

    /** James's profile as andreas sees it: the review andreas gave him and his four games on offer. */
    @Test
    public void profileReadsBackWithItsReviewsAndGames() throws Exception {
        String token = signedIn("andreas@example.com", "andreas123");
        // Profile 3 is fetched with the token, as the signed-in user sees it.
        new UserProfileModel().parseAndSave(new JSONObject(call("GET", "/api/profiles/users/3/", token, null)), null);

        UserProfileModel james = UserProfileModel.getUser(3);
        assertEquals("jcarter", james.getUsername());
        assertEquals(1, james.getReviewModels().size());
        assertEquals(4, james.getReviewModels().get(0).getRating());
        assertEquals("andreas.g", james.getReviewModels().get(0).getReviewer().getUsername());
        List<String> games = new ArrayList<>();
        for (InventoryGameModel game : james.getInventoryGameModels()) games.add(game.getGameModel().getName());
        Collections.sort(games);
        assertEquals("[Dungeon Depths, Iron Squadron, Rally Mountain, Shadow Protocol]", games.toString());
    }

    /**
     * PrefsUtilities.shouldUpdate: due when never stamped, reset (one key or all), or stamped longer ago than its
     * interval. PrefsUtilities runs on the emulated clock here, set to the real time and then moved on.
     */
    @Test
    @Config(instrumentedPackages = "net.obdanor.template.caching")
    public void aKeyIsDueWhenNeverStampedResetOrOlderThanItsInterval() {
        // Starts the emulated clock at wall-clock time before any stamp is taken.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        PrefsUtilities prefs = PrefsUtilities.instance();
        assertTrue(prefs.shouldUpdate("my_trades_update"));
        prefs.updateTimeUpdated("my_trades_update");
        // A second key is stamped so the test can show that resetting one key leaves the other
        // alone.
        prefs.updateTimeUpdated("my_games_refresh");
        assertFalse(prefs.shouldUpdate("my_trades_update"));
        prefs.resetTimeUpdated("my_trades_update");
        assertTrue(prefs.shouldUpdate("my_trades_update"));
        assertFalse(prefs.shouldUpdate("my_games_refresh"));
        prefs.resetAllTimeUpdated();
        assertTrue(prefs.shouldUpdate("my_games_refresh"));

        prefs.updateTimeUpdated("my_games_refresh");
        // Two minutes after a stamp the key is not due and four minutes after it is, so its
        // interval is over two minutes and at most four.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertFalse(prefs.shouldUpdate("my_games_refresh"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertTrue(prefs.shouldUpdate("my_games_refresh"));
    }

    /** Signs in at the stand-in and stores the profile reply as the signed-in user, as the sign-in screen does; returns the token. */
    private static String signedIn(String email, String password) throws Exception {
        String token = login(email, password);
        // The token is passed in the extra argument so it is stored with the profile; later
        // replies saved with null keep it, as the sign-in test checks.
        new MyProfileModel().parseAndSave(new JSONObject(call("GET", "/api/profiles/my/", token, null)), new String[]{token});
        return token;
    }
}
