/*
 * Maps game JSON into greenDAO entities and keeps their link tables in step. The one-argument
 * constructor reads the scalar fields and drops every existing genre, platform and publisher join
 * row for the game's id. It then writes fresh join rows from the arrays, and parseAndSave runs it
 * over a JSON array and saves all games in one transaction. The two-argument constructor rebuilds
 * only platform links and saves the game at once, forcing the wish-list flag on for games outside
 * the user's inventory. Static helpers look games up by id, and the lazy relation getters need a
 * DaoSession set through __setDaoSession.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameModel implements CocoonAsyncParser.ListParser<GameModel> {

    private Long id;
    private String name;
    private String cleaned_name;
    private String website;
    private String summary;
    private String photo;
    private String release_year;
    /**
     * Holds 0 rather than null when the JSON value is null, and optLong also gives 0 when the key
     * is absent.
     */
    private Long igdb_id;
    /**
     * Both JSON constructors set this from the WishGameModel lookup for this id; the inventory
     * constructor may then force it to true, and deleteFromWishList clears and saves it.
     */
    private boolean isInWishList;

    /** Used for active entity operations. */
    private transient GameModelDao myDao;

    /**
     * Cached results of the lazy getters below; null means not yet loaded or reset, so the next
     * getter call queries again.
     */
    private List<GenreModel> genreModels;
    private List<PlatformModel> platformModels;
    private List<PublisherModel> publisherModels;

    /**
     * Does not save the game row itself: parseAndSave inserts the whole batch after every
     * constructor has run, while the join rows are written here as a side effect.
     */
    public GameModel(JSONObject jsonObject) {

        // The id is set first because the clearing and joining steps below all query and key by
        // this.id; optLong yields 0 for a missing id.
        this.id = jsonObject.optLong("id");
        this.name = jsonObject.optString("name");
        this.cleaned_name = jsonObject.optString("cleaned_name");
        this.website = jsonObject.isNull("website") ? null : jsonObject.optString("website");
        this.summary = jsonObject.isNull("summary") ? null : jsonObject.optString("summary");
        this.photo = jsonObject.isNull("photo") ? null : jsonObject.optString("photo");
        this.release_year = jsonObject.isNull("release_year") ? null : jsonObject.optString("release_year");
        this.igdb_id = jsonObject.isNull("igdb_id") ? 0L : jsonObject.optLong("igdb_id");
        this.isInWishList = WishGameModel.isInWishList(id);
        // Old links are removed before new ones are written, so a game that lost a genre, platform
        // or publisher in the JSON loses it locally too; insertOrReplace only adds or overwrites,
        // so without this step stale join rows would remain.
        deleteRelationsWithThisGame();
        // Expects each of the three keys to hold an array, since optJSONArray returns null for a
        // missing or non-array value and the helpers read its length.
        getGenres(jsonObject.optJSONArray("genres"));
        getPlatforms(jsonObject.optJSONArray("platforms"));
        getPublishers(jsonObject.optJSONArray("publishers"));

    }

    /**
     * Only platform links are rebuilt here; genre and publisher join rows for this game are left
     * as they are.
     */
    public GameModel(boolean fromMyInventory, JSONObject gameObject) {

        this.id = gameObject.optLong("id");
        this.name = gameObject.optString("name");
        this.cleaned_name = gameObject.optString("cleaned_name");
        this.website = gameObject.isNull("website") ? null : gameObject.optString("website");
        this.summary = gameObject.isNull("summary") ? null : gameObject.optString("summary");
        this.photo = gameObject.isNull("photo") ? null : gameObject.optString("photo");
        this.release_year = gameObject.isNull("release_year") ? null : gameObject.optString("release_year");
        this.igdb_id = gameObject.isNull("igdb_id") ? 0L : gameObject.optLong("igdb_id");
        this.isInWishList = WishGameModel.isInWishList(id);
        clearPlatforms();
        getPlatforms(gameObject.optJSONArray("platforms"));
        // games not coming from the user's inventory are wish list entries
        if (!fromMyInventory) {
            isInWishList = true;
        }
        // Saves immediately, unlike the one-argument constructor, so the stored row carries the
        // possibly forced wish-list flag.
        CocoonApplication.getInstance().getDaoSession().getGameModelDao().insertOrReplace(this);
    }

    /**
     * Each clear step deletes in its own transaction, so the three deletions are not atomic as a
     * group.
     */
    private void deleteRelationsWithThisGame() {

        clearPublishers();
        clearGenres();
        clearPlatforms();

    }

    private void clearPublishers() {

        JoinGamesWithPublishersDao joinGamesWithPublishersDao = CocoonApplication.getInstance().getDaoSession().getJoinGamesWithPublishersDao();
        // Loads the matching join rows first and then deletes them as a batch; an empty result
        // deletes nothing.
        List<JoinGamesWithPublishers> joinGames = joinGamesWithPublishersDao.queryBuilder().where(JoinGamesWithPublishersDao.Properties.GameId.eq(this.id)).list();
        joinGamesWithPublishersDao.deleteInTx(joinGames);

    }

    private void clearGenres() {

        JoinGamesWithGenresDao joinGamesWithGenresDao = CocoonApplication.getInstance().getDaoSession().getJoinGamesWithGenresDao();
        List<JoinGamesWithGenres> joinGames = joinGamesWithGenresDao.queryBuilder().where(JoinGamesWithGenresDao.Properties.GameId.eq(this.id)).list();
        joinGamesWithGenresDao.deleteInTx(joinGames);

    }

    private void clearPlatforms() {

        JoinGamesWithPlatformsDao joinGamesWithPlatformsDao = CocoonApplication.getInstance().getDaoSession().getJoinGamesWithPlatformsDao();
        List<JoinGamesWithPlatforms> joinGames = joinGamesWithPlatformsDao.queryBuilder().where(JoinGamesWithPlatformsDao.Properties.GameId.eq(this.id)).list();
        joinGamesWithPlatformsDao.deleteInTx(joinGames);

    }

    /**
     * Unlike genres and platforms, the publisher entities themselves are built and saved here,
     * then linked to this game by their ids.
     */
    private void getPublishers(JSONArray publishers) {

        List<JoinGamesWithPublishers> joinGamePublishers = new ArrayList<>();
        List<PublisherModel> publisherModels = new ArrayList<>();
        for (int x = 0; x < publishers.length(); x++) {

            PublisherModel publisherModel = new PublisherModel(publishers.optJSONObject(x));
            joinGamePublishers.add(new JoinGamesWithPublishers(this.id, publisherModel.getId()));
            publisherModels.add(publisherModel);

        }

        // Both batches are written only when at least one publisher was parsed; for an array of
        // two publishers, two PublisherModel rows and two join rows with GameId equal to this.id
        // are inserted or replaced, while an empty array leaves both tables untouched.
        if (publisherModels.size() > 0) {

            CocoonApplication.getInstance().getDaoSession().getPublisherModelDao().insertOrReplaceInTx(publisherModels);
            CocoonApplication.getInstance().getDaoSession().getJoinGamesWithPublishersDao().insertOrReplaceInTx(joinGamePublishers);
        }
    }

    private void getPlatforms(JSONArray platforms) {

        List<JoinGamesWithPlatforms> list = new ArrayList<>();
        for (int x = 0; x < platforms.length(); x++) {

            // The join entity is built from the platform's JSON object; no PlatformModel row is
            // written here.
            list.add(new JoinGamesWithPlatforms(this.id, platforms.optJSONObject(x)));

        }

        if (list.size() > 0) {

            CocoonApplication.getInstance().getDaoSession().getJoinGamesWithPlatformsDao().insertOrReplaceInTx(list);
        }
    }

    private void getGenres(JSONArray genres) {

        List<JoinGamesWithGenres> list = new ArrayList<>();
        for (int x = 0; x < genres.length(); x++) {

            // Same pattern as platforms: only join rows are built from each genre object.
            list.add(new JoinGamesWithGenres(this.id, genres.optJSONObject(x)));

        }

        if (list.size() > 0) {

            CocoonApplication.getInstance().getDaoSession().getJoinGamesWithGenresDao().insertOrReplaceInTx(list);
        }
    }

    /**
     * The empty model is replaced by whatever unique() returns, which is null when no row matches;
     * only if the query throws, for example on more than one match, is the empty model returned.
     */
    public static GameModel getModel(long gameId) {

        GameModel gameModel = new GameModel();
        try {

            gameModel = CocoonApplication.getInstance().getDaoSession().getGameModelDao().queryBuilder().where(GameModelDao.Properties.Id.eq(gameId)).unique();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameModel;

    }

    /**
     * Loads the row, clears the flag and writes it back; if no game has this id the dereference
     * throws, which is caught and printed, so nothing is saved.
     */
    public static void deleteFromWishList(long gameId) {

        GameModelDao gameModelDao = CocoonApplication.getInstance().getDaoSession().getGameModelDao();
        try {

            GameModel gameModel = gameModelDao.queryBuilder().where(GameModelDao.Properties.Id.eq(gameId)).unique();

            gameModel.isInWishList = false;
            gameModelDao.insertOrReplace(gameModel);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<GameModel> parseAndSave(JSONObject response, @Nullable String[] params) {

        return null;
    }

    /**
     * Each GameModel constructor rewrites that game's join rows as it runs, then all games are
     * saved together in one transaction.
     */
    @Override
    public List<GameModel> parseAndSave(JSONArray response, @Nullable String[] params) {

        List<GameModel> data = new ArrayList<>();
        for (int x = 0; x < response.length(); x++) {

            data.add(new GameModel(response.optJSONObject(x)));
        }

        if (data.size() > 0) {

            CocoonApplication.getInstance().getDaoSession().getGameModelDao().insertOrReplaceInTx(data);
        }


        // Clears the session's identity scope so later loads read the new rows from the database
        // instead of returning cached entity instances.
        CocoonApplication.getInstance().getDaoSession().clear();

        // These resets act on the parser instance itself, not on the games just parsed.
        resetPlatformModels();
        resetGenreModels();

        // Returns a new empty list, not the parsed games.
        return new ArrayList<>();
    }

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCleaned_name() {
        return cleaned_name;
    }

    public void setCleaned_name(String cleaned_name) {
        this.cleaned_name = cleaned_name;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }

    public Long getIgdb_id() {
        return igdb_id;
    }

    public void setIgdb_id(Long igdb_id) {
        this.igdb_id = igdb_id;
    }

    /**
     * Returns an empty string when no game matches, because getName on the null result throws and
     * the exception is caught.
     */
    public static String getModelName(long gameId) {

        String name = "";

        try {

            GameModel gameModel = CocoonApplication.getInstance().getDaoSession().getGameModelDao().queryBuilder().where(GameModelDao.Properties.Id.eq(gameId)).unique();
            name = gameModel.getName();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public boolean getIsInWishList() {
        return isInWishList;
    }

    public void setIsInWishList(boolean isInWishList) {
        this.isInWishList = isInWishList;
    }

    public GameModel() {
    }

    /**
     * Fills every column field directly and touches no table, unlike the JSON constructors.
     */
    public GameModel(Long id, String name, String cleaned_name, String website, String summary, String photo, String release_year, Long igdb_id, boolean isInWishList) {
        this.id = id;
        this.name = name;
        this.cleaned_name = cleaned_name;
        this.website = website;
        this.summary = summary;
        this.photo = photo;
        this.release_year = release_year;
        this.igdb_id = igdb_id;
        this.isInWishList = isInWishList;

    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {

        // myDao follows the session: a null session leaves it null, so delete, refresh and update
        // then throw.
        this.daoSession = daoSession;
                myDao = daoSession != null ? daoSession.getGameModelDao() : null;
        }

/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
public List<GenreModel> getGenreModels() {
        if (genreModels == null) {
        final DaoSession daoSession = this.daoSession;
        if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        GenreModelDao targetDao = daoSession.getGenreModelDao();
        // The query runs outside the lock; if two threads race, the first list stored wins and the
        // other is discarded.
        List<GenreModel> genreModelsNew = targetDao._queryGameModel_GenreModels(id);
        synchronized (this) {
        if (genreModels == null) {
        genreModels = genreModelsNew;
        }
        }
        }
        return genreModels;
        }

/** Resets a to-many relationship, making the next get call to query for a fresh result. */
public synchronized void resetGenreModels() {
        genreModels = null;
        }

/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
public List<PlatformModel> getPlatformModels() {
        if (platformModels == null) {
        final DaoSession daoSession = this.daoSession;
        if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        PlatformModelDao targetDao = daoSession.getPlatformModelDao();
        // Same double-checked loading as the genre relation, keyed by this entity's id.
        List<PlatformModel> platformModelsNew = targetDao._queryGameModel_PlatformModels(id);
        synchronized (this) {
        if (platformModels == null) {
        platformModels = platformModelsNew;
        }
        }
        }
        return platformModels;
        }

/** Resets a to-many relationship, making the next get call to query for a fresh result. */
public synchronized void resetPlatformModels() {
        platformModels = null;
        }

/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
public List<PublisherModel> getPublisherModels() {
        if (publisherModels == null) {
        final DaoSession daoSession = this.daoSession;
        if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        PublisherModelDao targetDao = daoSession.getPublisherModelDao();
        // Same double-checked loading again, so a reset followed by this call reads the publishers
        // written most recently.
        List<PublisherModel> publisherModelsNew = targetDao._queryGameModel_PublisherModels(id);
        synchronized (this) {
        if (publisherModels == null) {
        publisherModels = publisherModelsNew;
        }
        }
        }
        return publisherModels;
        }

/** Resets a to-many relationship, making the next get call to query for a fresh result. */
public synchronized void resetPublisherModels() {
        publisherModels = null;
        }

/**
 * Convenient call for {@link AbstractDao#delete(Object)}.
 * Entity must attached to an entity context.
 */
public void delete() {
        if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
        }

/**
 * Convenient call for {@link AbstractDao#refresh(Object)}.
 * Entity must attached to an entity context.
 */
public void refresh() {
        if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the fields from the row with this id, overwriting unsaved changes held in
        // memory.
        myDao.refresh(this);
        }

/**
 * Convenient call for {@link AbstractDao#update(Object)}.
 * Entity must attached to an entity context.
 */
public void update() {
        if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
        }

        }
