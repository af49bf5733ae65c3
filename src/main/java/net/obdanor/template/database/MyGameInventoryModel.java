/*
 * A stored inventory entry for a user's game, built from server JSON and kept in the app's
 * greenDAO session. JSON objects become entries through the JSON constructor, which turns two text
 * date formats into epoch milliseconds, and the array form of parseAndSave replaces the whole
 * table at once. getSortedInventoryGames reads a saved sort preference and orders entries by
 * creation time or by the names of the related game or platform. Those related objects are loaded
 * lazily through the session that __setDaoSession stores, so they can only be reached on entities
 * the DAO has attached; detached entities throw DaoException.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyGameInventoryModel implements CocoonAsyncParser.ObjectParser<MyGameInventoryModel> {

    /**
     * SimpleDateFormat is not thread-safe, so both shared formats are only used inside the static
     * synchronized parse methods. This one expects day, abbreviated month, year, time and a zone
     * offset; dateFormat2 expects only the date part.
     */
    private final static DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy - HH:mm.Z", Locale.US);
    private final static DateFormat dateFormat2 = new SimpleDateFormat("dd, MMM yyyy",  Locale.US);

    private Long id;

    private Long platformId;
    private String comment;
    private boolean in_trade;
    /**
     * Epoch milliseconds, or 0 when the server text could not be parsed.
     */
    private long last_update;
    private long created_date;
    private boolean traded;

    public boolean removedOn;
    public boolean isSwiped;

    private Long gameId;
    private GameModel gameModel;

    private PlatformModel platformModel;

    private Long conditionId;
    private GameConditionModel conditionModel;

    /**
     * Sets every stored column; the related objects and session fields stay empty until resolved
     * or attached.
     */
    public MyGameInventoryModel(Long id, Long platformId, String comment,
                                boolean in_trade, long last_update, long created_date, boolean traded, Long gameId, Long conditionId) {
        this.id = id;
        this.platformId = platformId;
        this.comment = comment;
        this.in_trade = in_trade;
        this.last_update = last_update;
        this.created_date = created_date;
        this.traded = traded;
        this.gameId = gameId;
        this.conditionId = conditionId;
    }

    /**
     * The "game" and "platform" objects must be present: optJSONObject returns null when they are
     * absent, and the following optLong call would then throw NullPointerException. Missing
     * numeric fields become 0 through optLong.
     */
    public MyGameInventoryModel(JSONObject data) {
        JSONObject game = data.optJSONObject("game"); //JSONObject
        JSONObject platform = data.optJSONObject("platform");
        this.id = data.optLong("id"); //Long
        this.gameId = game.optLong("id"); //Long
        new GameModel(true, game);
        this.platformId = platform.optLong("id"); //Long
        // The server's condition value is shifted up by one, so a server value of 0 is stored as
        // conditionId 1, and a missing value gives 0 + 1 = 1.
        this.conditionId = data.optLong("condition")+1; //Long
        // The isNull check keeps a JSON null as a Java null instead of the text optString would
        // return for it.
        this.comment = data.isNull("comment") ? null : data.optString("comment"); //String
        this.in_trade = data.optBoolean("in_trade"); //boolean
        // last_update carries a time and zone while created_date is date-only, so each goes
        // through its own format.
        this.last_update = parseDateToLong(data.optString("last_update")); //Date
        this.created_date = parseDateToLong2(data.optString("created_date")); //Date
        this.traded = data.optBoolean("traded"); //boolean
    }

    public MyGameInventoryModel() {
    }

    /**
     * Returns epoch milliseconds. A missing field arrives as an empty string from optString, fails
     * to parse, and yields 0 just like malformed text.
     */
    private static synchronized long parseDateToLong(String date) {

        Date d = null;
        try {
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return d.getTime();
    }

    /**
     * With no time in the pattern, the result is midnight of that day in the format's time zone,
     * which is the JVM default.
     */
    private static synchronized long parseDateToLong2(String date) {

        Date d = null;
        try {
            d = dateFormat2.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return d.getTime();
    }

    /**
     * Inserts the entry or overwrites the row with the same id, and always returns null.
     */
    @Override
    public MyGameInventoryModel parseAndSave(JSONObject json, @Nullable String[] args) {
        CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().insertOrReplace(new MyGameInventoryModel(json));
        return null;
    }

    @Override
    public MyGameInventoryModel parseAndSave(JSONArray array, @Nullable String[] args) {

        // Every entry is built before anything is deleted, so an exception from the JSON
        // constructor leaves the stored table unchanged.
        List<MyGameInventoryModel> models = new ArrayList<>();

        for(int x = 0; x < array.length(); x++){
            models.add(new MyGameInventoryModel(array.optJSONObject(x)));
        }

        // The table is treated as a full snapshot: rows missing from the array are dropped, and an
        // empty array leaves the table empty.
        CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().deleteAll();

        if(models.size() > 0){
            CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().insertOrReplaceInTx(models);
        }

        // Clears the session's cached entities so that objects from before the replacement are not
        // handed back by later loads.
        CocoonApplication.getInstance().getDaoSession().clear();

        return null;
    }

    /**
     * Preference 0 sorts newest created first, 1 sorts by platform name, 2 sorts by game name, and
     * any other value keeps loadAll's order.
     */
    public static List<MyGameInventoryModel> getSortedInventoryGames(){
        int order = PrefsUtilities.instance().getIntegerFromPrefs("my_games_sorting");

        QueryBuilder<MyGameInventoryModel> inventoryBuilder = CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().queryBuilder();
        List<MyGameInventoryModel> pModels;
        switch(order){
            case 0:
                // Sorting here happens in SQL, so entries whose created date failed to parse (0)
                // come last.
                pModels = inventoryBuilder.orderDesc(MyGameInventoryModelDao.Properties.Created_date).list();
                break;
            case 1:
                pModels = CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().loadAll();
                // The comparators resolve related models lazily, which works because loadAll
                // returns entities attached to the session.
                Collections.sort(pModels, new PlatformComparator());
                break;
            case 2:
                pModels = CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().loadAll();
                Collections.sort(pModels, new GameComparator());
                break;
            default:
                pModels = CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().loadAll();
                break;
        }
        return pModels;
    }

    public static List<MyGameInventoryModel> getInventoryGames(){
        return CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().loadAll();
    }

    /**
     * unique() returns null when no row matches, and null is returned then. If the query throws,
     * the blank detached instance created above is returned instead, with all fields unset.
     */
    public static MyGameInventoryModel getModel(long id){
        MyGameInventoryModel model = new MyGameInventoryModel();
        try{
            model = CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().queryBuilder().where(MyGameInventoryModelDao.Properties.Id.eq(id)).unique();
        }catch(Exception e){
            e.printStackTrace();
        }

        return model;
    }

    public static void delete(long id){
        // Deleting a key with no matching row changes nothing.
        CocoonApplication.getInstance().getDaoSession().getMyGameInventoryModelDao().deleteByKey(id);
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getPlatformId() {
        return platformId;
    }
    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public boolean getIn_trade() {
        return in_trade;
    }
    public void setIn_trade(boolean in_trade) {
        this.in_trade = in_trade;
    }
    public long getLast_update() {
        return last_update;
    }
    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }
    public long getCreated_date() {
        return created_date;
    }
    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }
    public boolean getTraded() {
        return traded;
    }
    public void setTraded(boolean traded) {
        this.traded = traded;
    }
    public Long getGameId() {
        return gameId;
    }
    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }
    public Long getConditionId() {
        return conditionId;
    }
    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    /**
     * Ascending by game name with String.compareTo, which is case-sensitive, so "Zelda" sorts
     * before "asteroids".
     */
    public static class GameComparator implements Comparator<MyGameInventoryModel> {

        @Override
        public int compare(MyGameInventoryModel o1, MyGameInventoryModel o2) {
            return o1.getGameModel().getName().compareTo(o2.getGameModel().getName());
        }
    }

    public static class PlatformComparator implements Comparator<MyGameInventoryModel> {

        @Override
        public int compare(MyGameInventoryModel o1, MyGameInventoryModel o2) {
            return o1.getPlatformModel().getName().compareTo(o2.getPlatformModel().getName());
        }
    }

    /**
     * Ascending, oldest first, which is the reverse of case 0 in getSortedInventoryGames.
     */
    public static class DateComparator implements Comparator<MyGameInventoryModel> {

        @Override
        public int compare(MyGameInventoryModel o1, MyGameInventoryModel o2) {
            return Long.valueOf(o1.getCreated_date()).compareTo(o2.getCreated_date());
        }
    }

    /** To-one relationship, resolved on first access. */
    public GameModel getGameModel() {
        // The cached model is reloaded whenever the resolved key is null or no longer equals
        // gameId, so changing gameId through setGameId takes effect on the next call.
        Long __key = this.gameId;
        if (gameModel__resolvedKey == null
                || !gameModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            GameModelDao targetDao = daoSession.getGameModelDao();
            // The load runs outside the lock; only the pair of assignments below is synchronized,
            // so the cached model and its key always change together.
            GameModel gameModelNew = targetDao.load(__key);
            synchronized (this) {
                gameModel = gameModelNew;
                gameModel__resolvedKey = __key;
            }
        }
        return gameModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setGameModel(GameModel gameModel) {
        synchronized (this) {
            this.gameModel = gameModel;
            // Keeps gameId and the resolved key consistent with the model given, and a null model
            // clears both.
            gameId = gameModel == null ? null : gameModel.getId();
            gameModel__resolvedKey = gameId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PlatformModel getPlatformModel() {
        Long __key = this.platformId;
        if (platformModel__resolvedKey == null
                || !platformModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            PlatformModelDao targetDao = daoSession.getPlatformModelDao();
            PlatformModel platformModelNew = targetDao.load(__key);
            synchronized (this) {
                platformModel = platformModelNew;
                platformModel__resolvedKey = __key;
            }
        }
        return platformModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setPlatformModel(PlatformModel platformModel) {
        synchronized (this) {
            this.platformModel = platformModel;
            platformId = platformModel == null ? null : platformModel.getId();
            platformModel__resolvedKey = platformId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GameConditionModel getConditionModel() {
        Long __key = this.conditionId;
        if (conditionModel__resolvedKey == null
                || !conditionModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            GameConditionModelDao targetDao = daoSession
                    .getGameConditionModelDao();
            GameConditionModel conditionModelNew = targetDao.load(__key);
            synchronized (this) {
                conditionModel = conditionModelNew;
                conditionModel__resolvedKey = __key;
            }
        }
        return conditionModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setConditionModel(GameConditionModel conditionModel) {
        synchronized (this) {
            this.conditionModel = conditionModel;
            // The condition's key is its getVal() value, the same key getConditionModel passes to
            // load.
            conditionId = conditionModel == null ? null : conditionModel.getVal();
            conditionModel__resolvedKey = conditionId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is only set by __setDaoSession, so an entity created with new stays detached until
        // the DAO attaches it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity and clears both its session and its DAO.
        myDao = daoSession != null ? daoSession.getMyGameInventoryModelDao() : null;
    }

    /**
     * These transient fields are not stored columns. Each resolved-key field records which foreign
     * key its cached related object was loaded for.
     */
    private transient DaoSession daoSession;
    private transient MyGameInventoryModelDao myDao;
    private transient Long gameModel__resolvedKey;
    private transient Long platformModel__resolvedKey;
    private transient Long conditionModel__resolvedKey;
}
