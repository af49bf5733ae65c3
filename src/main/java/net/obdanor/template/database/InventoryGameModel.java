/*
 * Maps an inventory entry between server JSON and a greenDAO-managed row and serves its related
 * game, platform, owner and condition rows. The JSON constructors read nested game, platform and
 * owner objects, convert date strings to epoch milliseconds and shift the condition index. They
 * also build GameModel and UserProfileModel objects from the nested data. parseAndSave stores a
 * whole array along with InventoryAroundModel rows that record each entry's list position. The
 * relation getters and delete, refresh and update only work after __setDaoSession has attached a
 * session; otherwise they throw DaoException.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the array variant of CocoonAsyncParser.ListParser, so an async parser can hand it a
 * page of inventory JSON to persist.
 */
public class InventoryGameModel implements CocoonAsyncParser.ListParser<InventoryGameModel>{

    private Long id;

    private Long gameId;
    private Long platformId;
    private Long ownerId;

    /**
     * Epoch milliseconds parsed from the date-only created_date string; 0 when the string cannot
     * be parsed.
     */
    private long created_date;
    /**
     * Epoch milliseconds from the full date-time pattern; 0 on a parse failure, including a
     * missing key that optString turns into an empty string.
     */
    private long last_update;

    /**
     * Holds the JSON condition index plus one, so index 0 is stored as 1 and used as the key into
     * the condition table.
     */
    private Long conditionId;
    private String comment;
    private boolean removed;
    private boolean traded;
    /**
     * Epoch milliseconds of the trade, or 0 when the first JSON constructor could not parse
     * traded_on.
     */
    private Long tradedOn;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient InventoryGameModelDao myDao;

    /**
     * Each resolved-key field records the foreign key its cached related object was loaded for, so
     * a getter reloads only after that key changes.
     */
    private transient Long gameModel__resolvedKey;

    private transient Long platformModel__resolvedKey;

    private transient Long userProfileModel__resolvedKey;

    private transient Long conditionModel__resolvedKey;

    private GameModel gameModel;

    private PlatformModel platformModel;

    private GameConditionModel conditionModel;

    private UserProfileModel userProfileModel;

    public boolean removedOn;

    /**
     * Both formatters are shared static SimpleDateFormat instances, which are not thread-safe, so
     * they are only used inside the synchronized parse methods below.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy - HH:mm.Z", Locale.US);
    private static final DateFormat dateFormat2 = new SimpleDateFormat("dd, MMM yyyy",Locale.US);

    /**
     * Builds an unsaved entry for batch insertion by parseAndSave. The game, platform and owner
     * objects must all be present, because a missing one makes optJSONObject return null and the
     * next optLong call throws.
     */
    public InventoryGameModel(JSONObject elementJson){
        JSONObject gameObject = elementJson.optJSONObject("game");
        JSONObject platformObject = elementJson.optJSONObject("platform");
        JSONObject ownerObject = elementJson.optJSONObject("owner");

        this.setId(elementJson.optLong("id"));

        this.setGameId(gameObject.optLong("id"));
        // The GameModel instance is discarded; any persistence of the nested game happens inside
        // that constructor.
        new GameModel(false, gameObject);

        this.setPlatformId(platformObject.optLong("id"));

        this.setOwnerId(ownerObject.optLong("id"));
        new UserProfileModel(true, ownerObject, -1L);

        // created_date is read with the date-only pattern, so it resolves to midnight in the
        // formatter's default time zone, while last_update carries hours, minutes and zone.
        this.setCreated_date(parseDateToLong2(elementJson.optString("created_date")));
        this.setLast_update(parseDateToLong(elementJson.optString("last_update")));

        //condition value is an index of an array starting from 0. But in database we save the id count of GameCondition table
        this.setConditionId(elementJson.optLong("condition") + 1L);

        this.setComment(elementJson.optString("comment"));
        this.setRemoved(elementJson.optBoolean("removed"));
        this.setTraded(elementJson.optBoolean("traded"));

        // With no traded_on key, optString yields an empty string, the parse fails and tradedOn
        // becomes 0 rather than null.
        this.setTradedOn(parseDateToLong(elementJson.optString("traded_on")));

    }

    /**
     * Upserts one entry immediately: it loads the stored row with the same id, or starts a blank
     * one, overwrites it from JSON and writes it with insertOrReplace. The object created by this
     * constructor stays empty; only existingModel is filled and persisted.
     */
    public InventoryGameModel(boolean saveSingle, JSONObject elementJson){
        long id = elementJson.optLong("id");
        // getModel returns null when no row has this id, which the check below turns into a fresh
        // entity.
        InventoryGameModel existingModel = getModel(id);

        JSONObject gameObject = elementJson.optJSONObject("game");
        JSONObject platformObject = elementJson.optJSONObject("platform");
        JSONObject ownerObject;

        // isNull is true both for a missing key and for an explicit JSON null, and in either case
        // the owner id already stored on an existing row is left unchanged.
        if(elementJson.isNull("owner")){
            ownerObject = null;
        }else {
            ownerObject = elementJson.optJSONObject("owner");
        }

        if (existingModel == null){
            existingModel = new InventoryGameModel();
        }

        existingModel.setId(id);

        existingModel.setGameId(gameObject.optLong("id"));
        new GameModel(false, gameObject);

        existingModel.setPlatformId(platformObject.optLong("id"));

        if(ownerObject != null){
            existingModel.setOwnerId(ownerObject.optLong("id"));
            new UserProfileModel(true, ownerObject, -1L);
        }

        existingModel.setCreated_date(parseDateToLong2(elementJson.optString("created_date")));
        existingModel.setLast_update(parseDateToLong(elementJson.optString("last_update")));

        //condition value is an index of an array starting from 0. But in database we save the id count of GameCondition table
        existingModel.setConditionId(elementJson.optLong("condition") + 1L);

        existingModel.setComment(elementJson.optString("comment"));
        existingModel.setRemoved(elementJson.optBoolean("removed"));
        existingModel.setTraded(elementJson.optBoolean("traded"));

        // Passing null as the fallback lets an absent traded_on keep the stored tradedOn instead
        // of resetting it to 0.
        String traded_on = elementJson.optString("traded_on", null);
        if(traded_on != null){
            existingModel.setTradedOn(parseDateToLong(traded_on));
        }

        // insertOrReplace covers both the new and the existing case, so repeated calls with the
        // same id leave one row.
        CocoonApplication.getInstance().getDaoSession().getInventoryGameModelDao().insertOrReplace(existingModel);
    }

    /**
     * Sets every column directly, with no parsing, lookups or saving.
     */
    public InventoryGameModel(Long id, Long gameId, Long platformId, Long ownerId,
                              long created_date, long last_update, Long conditionId, String comment,
                              boolean removed, boolean traded, Long tradedOn) {
        this.id = id;
        this.gameId = gameId;
        this.platformId = platformId;
        this.ownerId = ownerId;
        this.created_date = created_date;
        this.last_update = last_update;
        this.conditionId = conditionId;
        this.comment = comment;
        this.removed = removed;
        this.traded = traded;
        this.tradedOn = tradedOn;
    }

    public InventoryGameModel() {
    }

    /**
     * Parses the full date-time pattern into epoch milliseconds; synchronized because dateFormat
     * is shared across threads. Unparseable input prints the stack trace and yields 0.
     */
    private static synchronized long parseDateToLong(String stringDate){
        Date date;
        try {
            date = dateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();

            return 0;
        }
        return date.getTime();
    }

    /**
     * Same contract as parseDateToLong, but for the date-only pattern held in dateFormat2.
     */
    private static synchronized long parseDateToLong2(String stringDate){
        Date date;
        try {
            date = dateFormat2.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();

            return 0;
        }
        return date.getTime();
    }

    @Override
    public List<InventoryGameModel> parseAndSave(JSONObject jsonObject, @Nullable String[] integers) {
        return null;
    }

    /**
     * integers[0], when given, is the list position of this page's first item: with "20" and three
     * items the around rows get positions 20, 21 and 22. Without integers, positions start at 0
     * and the around table is cleared first, so the page replaces the whole list.
     */
    @Override
    public List<InventoryGameModel> parseAndSave(JSONArray jsonArray, @Nullable String[] integers) {
        List<InventoryGameModel> toSave = new ArrayList<>();
        List<InventoryAroundModel> toSaveAround = new ArrayList<>();

        if(integers != null){
            // Integer.parseInt throws NumberFormatException if the first element is not a decimal
            // integer.
            int currentCount = Integer.parseInt(integers[0]);

            for (int x = 0; x < jsonArray.length(); x++){
                InventoryGameModel tempgame = new InventoryGameModel(jsonArray.optJSONObject(x));
                toSave.add(tempgame);
                InventoryAroundModel tempInventoryAround = new InventoryAroundModel(tempgame.getId(), currentCount + x);
                toSaveAround.add(tempInventoryAround);
            }

        }else{
            // Clears the around table before parsing even when the array is empty, so an empty
            // first page leaves no stored order.
            CocoonApplication.getInstance().getDaoSession().getInventoryAroundModelDao().deleteAll();
            for (int x = 0; x < jsonArray.length(); x++){
                InventoryGameModel tempgame = new InventoryGameModel(jsonArray.optJSONObject(x));
                toSave.add(tempgame);
                InventoryAroundModel tempInventoryAround = new InventoryAroundModel(tempgame.getId(), x);
                toSaveAround.add(tempInventoryAround);
            }
        }

        // Nothing is written for an empty array; entries and their positions are saved in two
        // separate transactions, entries first.
        if (toSave.size() > 0){
            InventoryAroundModelDao inventoryAroundDao = CocoonApplication.getInstance().getDaoSession().getInventoryAroundModelDao();

            //be sure to clear inventory around when I don't have integers
            if(integers == null){
                inventoryAroundDao.deleteAll();
            }

            CocoonApplication.getInstance().getDaoSession().getInventoryGameModelDao().insertOrReplaceInTx(toSave);
            inventoryAroundDao.insertOrReplaceInTx(toSaveAround);

        }

        // Clearing the session's identity scope means later loads read fresh rows instead of
        // cached entities from before this batch.
        CocoonApplication.getInstance().getDaoSession().clear();
        // Callers get an empty list, not the parsed entries; the data is reached through the
        // database.
        return new ArrayList<>();
    }

    /**
     * Returns the row with this id, or null when none matches. If the query throws, for example
     * when unique finds more than one row, the blank instance created first is returned instead.
     */
    public static InventoryGameModel getModel(long id){
        InventoryGameModel ret = new InventoryGameModel();
        try {
            ret = CocoonApplication.getInstance().getDaoSession().getInventoryGameModelDao().queryBuilder()
                    .where(InventoryGameModelDao.Properties.Id.eq(id))
                    .unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGameId() {
        return this.gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public Long getPlatformId() {
        return this.platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public Long getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public long getCreated_date() {
        return this.created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }

    public long getLast_update() {
        return this.last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public Long getConditionId() {
        return this.conditionId;
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean getRemoved() {
        return this.removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean getTraded() {
        return this.traded;
    }

    public void setTraded(boolean traded) {
        this.traded = traded;
    }

    public Long getTradedOn() {
        return this.tradedOn;
    }

    public void setTradedOn(Long tradedOn) {
        this.tradedOn = tradedOn;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GameModel getGameModel() {
        // Loads the game from the attached session whenever gameId differs from the key last
        // resolved, so changing gameId makes the next call reload.
        Long __key = this.gameId;
        if (gameModel__resolvedKey == null || !gameModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GameModelDao targetDao = daoSession.getGameModelDao();
            GameModel gameModelNew = targetDao.load(__key);
            // The model and its resolved key are assigned together under the lock, so another
            // thread never sees a model paired with a different key.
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
            gameId = gameModel == null ? null : gameModel.getId();
            gameModel__resolvedKey = gameId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public PlatformModel getPlatformModel() {
        // Same lazy resolution as getGameModel, keyed by platformId.
        Long __key = this.platformId;
        if (platformModel__resolvedKey == null || !platformModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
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

    /**
     * To-one relationship, resolved on first access.
     */
    public UserProfileModel getUserProfileModel() {
        // Resolves the owner profile by ownerId, which can be null when the JSON had no owner.
        Long __key = this.ownerId;
        if (userProfileModel__resolvedKey == null || !userProfileModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserProfileModelDao targetDao = daoSession.getUserProfileModelDao();
            UserProfileModel userProfileModelNew = targetDao.load(__key);
            synchronized (this) {
                userProfileModel = userProfileModelNew;
                userProfileModel__resolvedKey = __key;
            }
        }
        return userProfileModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUserProfileModel(UserProfileModel userProfileModel) {
        synchronized (this) {
            this.userProfileModel = userProfileModel;
            ownerId = userProfileModel == null ? null : userProfileModel.getId();
            userProfileModel__resolvedKey = ownerId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GameConditionModel getConditionModel() {
        // Resolves the condition row through conditionId, the JSON index plus one.
        Long __key = this.conditionId;
        if (conditionModel__resolvedKey == null || !conditionModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GameConditionModelDao targetDao = daoSession.getGameConditionModelDao();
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
            // The foreign key is taken from getVal rather than an id, so conditionId holds the
            // condition's value field.
            conditionId = conditionModel == null ? null : conditionModel.getVal();
            conditionModel__resolvedKey = conditionId;
        }
    }

    /**
     * delete, refresh and update go through myDao, which is set only by __setDaoSession, so a
     * detached entity throws DaoException.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * -1 marks "no id", and for it nothing is deleted.
     */
    public static void deleteModel(long id){
        if (id != -1L){
            CocoonApplication.getInstance().getDaoSession().getInventoryGameModelDao().deleteByKey(id);
        }
    }

    /**
     * An empty id list returns every stored entry, not an empty result.
     */
    public static List<InventoryGameModel> getGamesAroundIn(List<Long> ids){
        if(ids.size() > 0){
            return CocoonApplication.getInstance().getDaoSession().getInventoryGameModelDao().queryBuilder()
                    .where(InventoryGameModelDao.Properties.Id.in(ids))
                    .list();
        }else{
            return CocoonApplication.getInstance().getDaoSession().getInventoryGameModelDao().loadAll();
        }

    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Attaching a session also binds myDao; passing null detaches both.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getInventoryGameModelDao() : null;
    }

}
