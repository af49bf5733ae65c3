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
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.annotation.Transient;
import org.json.JSONArray;
import org.json.JSONObject;

@Entity
public class WishGameModel implements CocoonAsyncParser.ListParser<WishGameModel> {

    private static final DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy - HH:mm.Z", Locale.US);

    @Id(autoincrement = true)
    private Long id;

    private Long gameId;

    @ToOne(joinProperty = "gameId")
    private GameModel gameModel;

    @Transient
    public boolean isSwiped;

    private Long platformId;

    @ToOne(joinProperty = "platformId")
    private PlatformModel platformModel;

    private int matching_inventory_games_count;

    private long last_update;

    /**
     * Used to resolve relations
     */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @Generated(hash = 862605786)
    private transient WishGameModelDao myDao;

    @Generated(hash = 1346861480)
    private transient Long gameModel__resolvedKey;

    @Generated(hash = 874873783)
    private transient Long platformModel__resolvedKey;

    public WishGameModel(JSONObject jsonObject) {
        JSONObject gameObject = jsonObject.optJSONObject("game");
        JSONObject platformObject = jsonObject.optJSONObject("platform");

        this.id = jsonObject.optLong("id");
        this.gameId = gameObject.optLong("id");
        new GameModel(false, gameObject);
        this.platformId = platformObject.optLong("id");
        this.matching_inventory_games_count = jsonObject.optInt("matching_inventory_games_count");
        this.last_update = parseDateToLong(jsonObject.optString("last_update"));
    }

    public WishGameModel(JSONObject jsonObject, boolean isSingle) {
        JSONObject gameObject = jsonObject.optJSONObject("game");
        JSONObject platformObject = jsonObject.optJSONObject("platform");

        this.id = jsonObject.optLong("id");
        this.gameId = gameObject.optLong("id");
        new GameModel(false, gameObject);
        this.platformId = platformObject.optLong("id");
        this.matching_inventory_games_count = jsonObject.optInt("matching_inventory_games_count");
        this.last_update = parseDateToLong(jsonObject.optString("last_update"));
        CocoonApplication.getInstance().getDaoSession().getWishGameModelDao().insertOrReplace(WishGameModel.this);
    }

    private static synchronized long parseDateToLong(String input) {
        try {
            return dateFormat.parse(input).getTime();
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Generated(hash = 1387781306)
    public WishGameModel(Long id, Long gameId, Long platformId, int matching_inventory_games_count,
            long last_update) {
        this.id = id;
        this.gameId = gameId;
        this.platformId = platformId;
        this.matching_inventory_games_count = matching_inventory_games_count;
        this.last_update = last_update;
    }

    @Generated(hash = 699068698)
    public WishGameModel() {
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

    public int getMatching_inventory_games_count() {
        return this.matching_inventory_games_count;
    }

    public void setMatching_inventory_games_count(int matching_inventory_games_count) {
        this.matching_inventory_games_count = matching_inventory_games_count;
    }

    public long getLast_update() {
        return this.last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 1449238525)
    public GameModel getGameModel() {
        Long __key = this.gameId;
        if (gameModel__resolvedKey == null || !gameModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GameModelDao targetDao = daoSession.getGameModelDao();
            GameModel gameModelNew = targetDao.load(__key);
            synchronized (this) {
                gameModel = gameModelNew;
                gameModel__resolvedKey = __key;
            }
        }
        return gameModel;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 605634308)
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
    @Generated(hash = 495497601)
    public PlatformModel getPlatformModel() {
        Long __key = this.platformId;
        if (platformModel__resolvedKey == null
                || !platformModel__resolvedKey.equals(__key)) {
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

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 1142353397)
    public void setPlatformModel(PlatformModel platformModel) {
        synchronized (this) {
            this.platformModel = platformModel;
            platformId = platformModel == null ? null : platformModel.getId();
            platformModel__resolvedKey = platformId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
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
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public List<WishGameModel> parseAndSave(JSONObject response, @Nullable String[] arguments) {
        return null;
    }

    @Override
    public List<WishGameModel> parseAndSave(JSONArray response, @Nullable String[] arguments) {
        List<WishGameModel> wishGameModelList = new ArrayList<>();
        for (int x = 0; x < response.length(); x++) {
            wishGameModelList.add(new WishGameModel(response.optJSONObject(x)));
        }
        if (wishGameModelList.size() > 0) {
            CocoonApplication.getInstance().getDaoSession().getWishGameModelDao().insertOrReplaceInTx(wishGameModelList);
        }
        return wishGameModelList;
    }

    public static List<WishGameModel> getInventoryGames() {
        return CocoonApplication.getInstance().getDaoSession().getWishGameModelDao().queryBuilder()
                .orderDesc(WishGameModelDao.Properties.Last_update)
                .list();
    }

    public static void delete(long id) {
        CocoonApplication.getInstance().getDaoSession().getWishGameModelDao().deleteByKey(id);
        GameModel.deleteFromWishList(id);
    }

    public static boolean isInWishList(Long id) {
        boolean inWishList = false;
        try {
            List<WishGameModel> wishGameModelList = CocoonApplication.getInstance().getDaoSession().getWishGameModelDao().queryBuilder()
                    .where(WishGameModelDao.Properties.GameId.eq(id))
                    .list();
            if (wishGameModelList != null && wishGameModelList.size() > 0) {
                inWishList = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return inWishList;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 1755029299)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getWishGameModelDao() : null;
    }
}
