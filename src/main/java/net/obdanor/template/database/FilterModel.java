/*
 * Persists one app-wide search filter with greenDAO. A single FilterModel row holds the chosen
 * city id and a changed flag, while separate FilterPlatformModel and FilterGenreModel tables hold
 * one row per selected platform or genre id. Static helpers read that state through the
 * application's DaoSession and turn it into id lists, comma-joined query strings, display names or
 * a count of active categories. The update methods rewrite the stored choice and then mark the
 * filter as changed, and setFilterNotChanged clears the mark once the caller has acted on it.
 */
package net.obdanor.template.database;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;

import org.greenrobot.greendao.DaoException;

public class FilterModel {
    //there will only be one filter record in the db.
    private Long id = 1L;

    /**
     * Sentinel -1 means no city chosen; getSelectedCityId also yields -1 when this id resolves to
     * no CityModel row.
     */
    private Long cityId = -1L;
    /**
     * Written by updateCity (true or false), updatePlatforms, updateGenres and setFilterChanged,
     * cleared by setFilterNotChanged, and read through filterChanged.
     */
    private boolean hasFilterChanged;

    /**
     * Cached city resolved from cityId; valid only while cityModel__resolvedKey equals cityId.
     */
    private CityModel cityModel;

    private List<FilterPlatformModel> platformModels;

    private List<FilterGenreModel> genreModels;

    /**
     * The cityId value that cityModel was loaded for; null means nothing is loaded yet, so
     * getCityModel queries again.
     */
    private transient Long cityModel__resolvedKey;
    /**
     * Set by __setDaoSession; while null the entity is detached, and the relation getters as well
     * as delete, refresh and update throw DaoException.
     */
    private transient DaoSession daoSession;
    private transient FilterModelDao myDao;

    public FilterModel() {

    }

    public FilterModel(Long id, Long cityId, boolean hasFilterChanged) {
        this.id = id;
        this.cityId = cityId;
        this.hasFilterChanged = hasFilterChanged;
    }

    /**
     * Returns the single stored filter row, or null when the table has none; if a
     * NullPointerException occurs on the way to the DAO it is logged and a fresh unsaved default
     * (id 1, cityId -1) is returned instead.
     */
    public static FilterModel getFilter() {
        FilterModel filterModel = new FilterModel();
        try {
            filterModel = CocoonApplication.getInstance().getDaoSession().getFilterModelDao().queryBuilder().unique();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return filterModel;
    }

    /**
     * Returns the stored city id only when it still resolves to a CityModel row, otherwise -1; for
     * example a saved cityId of 12 with no matching city row yields -1.
     */
    public static long getSelectedCityId() {

        FilterModel filterModel = getFilter();
        return filterModel != null && filterModel.getCityModel() != null ?
                filterModel.getCityId() : -1L;
    }

    /**
     * Reads the platform ids straight from the FilterPlatformModel table rather than through the
     * cached relation, so it reflects the latest updatePlatforms call; an empty table yields an
     * empty list.
     */
    public static List<Long> getSelectedConsoleIds() {


        List<FilterPlatformModel> platformModels = CocoonApplication.getInstance().getDaoSession().getFilterPlatformModelDao().loadAll();
        List<Long> ids = new ArrayList<>();
        for(FilterPlatformModel platformModel : platformModels){
            ids.add(platformModel.getId());
        }

        return ids;
    }

    public static List<Long> getSelectedGenreIds() {


        List<FilterGenreModel> genreModels = CocoonApplication.getInstance().getDaoSession().getFilterGenreModelDao().loadAll();
        List<Long> ids = new ArrayList<>();
        for(FilterGenreModel genreModel : genreModels){
            ids.add(genreModel.getId());
        }

        return ids;
    }

    /**
     * Instance form of getSelectedCityId; it ignores this object's own fields and reloads the
     * stored filter.
     */
    public long getSelectedCityIdns() {

        FilterModel filterModel = getFilter();
        return filterModel != null && filterModel.getCityModel() != null ?
                filterModel.getCityId() : -1L;
    }

    /**
     * Joins the ids of this entity's genre relation with commas and no spaces, e.g. ids 3 and 7
     * give "3,7", and an empty relation gives an empty string. Because getGenreModels caches its
     * list, the result stays the same until resetGenreModels is called.
     */
    public String getGenresFilterForQuery() {


        StringBuilder builder = new StringBuilder();
        if (getGenreModels() != null && !getGenreModels().isEmpty()) {
            for (int x = 0; x < getGenreModels().size(); x++) {
                if (x != 0) {
                    builder.append(",");
                }
                builder.append(getGenreModels().get(x).getId());
            }
        }
        return builder.toString();
    }

    /**
     * Platform counterpart of getGenresFilterForQuery, with the same comma format and the same
     * caching rule.
     */
    public String getPlatformFilterForQuery() {


        StringBuilder builder = new StringBuilder();
        if (getPlatformModels() != null && !getPlatformModels().isEmpty()) {
            for (int x = 0; x < getPlatformModels().size(); x++) {
                if (x != 0) {
                    builder.append(",");
                }
                builder.append(getPlatformModels().get(x).getId());
            }
        }
        return builder.toString();
    }

    /**
     * Returns the chosen city's name, or an empty string when there is no filter row or the city
     * id resolves to no CityModel.
     */
    public static String getSelectedCityName() {
        String selectedCityName = "";
        FilterModel filterModel = getFilter();
        if (filterModel != null) {
            selectedCityName = filterModel.getCityModel() != null ? filterModel.getCityModel().getName() : "";
        }
        return selectedCityName;
    }

    /**
     * Appends each platform name plus ", " and then cuts the last two characters, so names A and B
     * give "A, B"; the cut is skipped for an empty table, leaving an empty string.
     */
    public static String getSelectedPlatformNames() {


        List<FilterPlatformModel> platformModels = CocoonApplication.getInstance().getDaoSession().getFilterPlatformModelDao().loadAll();
        StringBuilder builder = new StringBuilder();
        for (FilterPlatformModel model : platformModels) {
            builder.append(model.getPlatformModel().getName());
            builder.append(", ");
        }
        String names = builder.toString();
        if (!platformModels.isEmpty()) {
            names = names.substring(0, names.length() - 2);
        }

        return names;
    }

    /**
     * Genre counterpart of getSelectedPlatformNames, with the same joining and trailing-separator
     * trim.
     */
    public static String getSelectedGenreNames() {


        List<FilterGenreModel> genreModels = CocoonApplication.getInstance().getDaoSession().getFilterGenreModelDao().loadAll();
        StringBuilder builder = new StringBuilder();
        for (FilterGenreModel model : genreModels) {
            builder.append(model.getGenreModel().getName());
            builder.append(", ");
        }
        String names = builder.toString();
        if (!genreModels.isEmpty()) {
            names = names.substring(0, names.length() - 2);
        }

        return names;
    }

    /**
     * Saves the chosen city id into the single filter row, creating it with id 1 when none exists.
     */
    public static void updateCity(long cityId) {
        FilterModel filterModel = getFilter();
        if (filterModel == null) {
            filterModel = new FilterModel();
        }

        //if you select a different cityId, set the hasFilterChanged to true else false
        if (filterModel.cityId != null && filterModel.cityId == cityId) {
            filterModel.setHasFilterChanged(false);
        } else {
            filterModel.setHasFilterChanged(true);
        }
        // Written to the field directly, so the cached cityModel no longer matches its resolved
        // key and is reloaded on the next getCityModel.
        filterModel.cityId = cityId;
        // insertOrReplace overwrites the row with the same id, which keeps the table at one row.
        CocoonApplication.getInstance().getDaoSession().getFilterModelDao().insertOrReplace(filterModel);
    }

    /**
     * Replaces the whole platform selection: every existing row is deleted first, so ids left out
     * of platformIds are dropped and an empty list leaves the table empty. platformIds must not be
     * null, because isEmpty is called on it.
     */
    public static void updatePlatforms(List<Long> platformIds) {
        FilterPlatformModelDao platformModelDao = CocoonApplication.getInstance().getDaoSession().getFilterPlatformModelDao();

        platformModelDao.deleteAll();


        List<FilterPlatformModel> platformModels = new ArrayList<>();

        if (!platformIds.isEmpty()) {
            for (Long pid : platformIds) {
                platformModels.add(new FilterPlatformModel(pid));
            }
        }

        platformModelDao.insertOrReplaceInTx(platformModels);

        // Flags the filter as changed on every call, even when the new list equals the old one.
        setFilterChanged();
    }

    /**
     * Genre counterpart of updatePlatforms: clears the genre table, stores one row per id, then
     * flags the filter as changed.
     */
    public static void updateGenres(List<Long> genreIds) {
        FilterGenreModelDao genreModelDao = CocoonApplication.getInstance().getDaoSession().getFilterGenreModelDao();


        genreModelDao.deleteAll();


        List<FilterGenreModel> genreModels = new ArrayList<>();

        if (!genreIds.isEmpty()) {
            for (Long gid : genreIds) {
                genreModels.add(new FilterGenreModel(gid));
            }
        }

        genreModelDao.insertOrReplaceInTx(genreModels);

        setFilterChanged();
    }

    /**
     * Counts active categories, not selected items: one each for a resolvable city, any platforms
     * and any genres, so the result runs from 0 to 3; a city plus five genres gives 2.
     */
    public static int getCount() {
        int count = 0;
        FilterModel filterModel = getFilter();

        List<FilterPlatformModel> platformModels = CocoonApplication.getInstance().getDaoSession().getFilterPlatformModelDao().loadAll();
        List<FilterGenreModel> genreModels = CocoonApplication.getInstance().getDaoSession().getFilterGenreModelDao().loadAll();

        if (filterModel != null && filterModel.getCityModel() != null) {
            count++;
        }

        if (!platformModels.isEmpty()) {
            count++;
        }

        if (!genreModels.isEmpty()) {
            count++;
        }

        return count;
    }

    /**
     * Reports false when no filter row exists.
     */
    public static boolean filterChanged() {
        FilterModel filterModel = getFilter();
        return filterModel == null ? false : filterModel.getHasFilterChanged();
    }

    /**
     * Clears the flag only on an existing row; with no row nothing is written.
     */
    public static void setFilterNotChanged() {
        FilterModel filterModel = getFilter();
        if (filterModel != null) {
            filterModel.setHasFilterChanged(false);
            CocoonApplication.getInstance().getDaoSession().getFilterModelDao().insertOrReplace(filterModel);
        }
    }

    /**
     * Sets the flag and creates a default row (id 1, cityId -1) when none exists, so platform or
     * genre updates still leave a filter record behind.
     */
    public static void setFilterChanged() {
        FilterModel filterModel = getFilter();
        if (filterModel != null) {
            filterModel.setHasFilterChanged(true);
            CocoonApplication.getInstance().getDaoSession().getFilterModelDao().insertOrReplace(filterModel);
        } else {
            filterModel = new FilterModel();
            filterModel.setHasFilterChanged(true);
            CocoonApplication.getInstance().getDaoSession().getFilterModelDao().insertOrReplace(filterModel);
        }
    }

    /**** AUTO GENERATED *******/
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCityId() {
        return this.cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public boolean getHasFilterChanged() {
        return this.hasFilterChanged;
    }

    public void setHasFilterChanged(boolean hasFilterChanged) {
        this.hasFilterChanged = hasFilterChanged;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public CityModel getCityModel() {
        // Reloads whenever cityId differs from the key the cached city was loaded for, so later
        // changes to cityId are picked up without a reset.
        Long __key = this.cityId;
        if (cityModel__resolvedKey == null || !cityModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CityModelDao targetDao = daoSession.getCityModelDao();
            CityModel cityModelNew = targetDao.load(__key);
            // The load runs outside the lock; only the city and its key are updated together, so
            // readers see a matching pair.
            synchronized (this) {
                cityModel = cityModelNew;
                cityModel__resolvedKey = __key;
            }
        }
        return cityModel;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setCityModel(CityModel cityModel) {
        synchronized (this) {
            this.cityModel = cityModel;
            // Keeps cityId in step with the given object and marks it resolved so getCityModel
            // does not reload; passing null sets cityId to null, not to -1.
            cityId = cityModel == null ? null : cityModel.getId();
            cityModel__resolvedKey = cityId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the
     * target entity.
     */
    public List<FilterPlatformModel> getPlatformModels() {
        // Loaded once by querying the rows linked to this entity's id and kept until
        // resetPlatformModels, so later table changes stay unseen until then.
        if (platformModels == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FilterPlatformModelDao targetDao = daoSession.getFilterPlatformModelDao();
            List<FilterPlatformModel> platformModelsNew = targetDao
                    ._queryFilterModel_PlatformModels(id);
            synchronized (this) {
                // Checked again under the lock so that a list set by another thread in the
                // meantime is kept rather than replaced.
                if (platformModels == null) {
                    platformModels = platformModelsNew;
                }
            }
        }
        return platformModels;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh
     * result.
     */
    public synchronized void resetPlatformModels() {
        platformModels = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the
     * target entity.
     */
    public List<FilterGenreModel> getGenreModels() {
        // Same lazy load and reset rule as getPlatformModels, for the genre relation keyed by id.
        if (genreModels == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FilterGenreModelDao targetDao = daoSession.getFilterGenreModelDao();
            List<FilterGenreModel> genreModelsNew = targetDao._queryFilterModel_GenreModels(id);
            synchronized (this) {
                if (genreModels == null) {
                    genreModels = genreModelsNew;
                }
            }
        }
        return genreModels;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh
     * result.
     */
    public synchronized void resetGenreModels() {
        genreModels = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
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
        // Binds both the session used by the relation getters and this type's DAO used by delete,
        // refresh and update; passing null detaches both.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFilterModelDao() : null;
    }
}
