/*
 * A city parsed from the server and stored in the CITY_MODEL table, with a lazily loaded link to
 * its CountryModel through the countryISO column. parseAndSave turns a JSON array into entities
 * and upserts them in one transaction. The static helpers read the table back, filtering or
 * looking up by the country and city ids of the user returned by MyProfileModel. The country link
 * works only on entities that CityModelDao has attached to a session.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A city and the ISO code of its country.
 */
@Entity
public class CityModel implements CocoonAsyncParser.ListParser<CityModel> {

    @Id
    private Long id;
    private String name;
    private String countryISO;

    /**
     * Resolved by loading the CountryModel whose key equals countryISO; the key last loaded is
     * kept in countryModel__resolvedKey.
     */
    @ToOne(joinProperty = "countryISO")
    private CountryModel countryModel;
    private transient String countryModel__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public CityModel(JSONObject jsonObject) {
        // optLong gives 0 when "id" is missing, so a parsed city never has a null key, and an
        // upsert replaces the row with the same server id.
        this.id = jsonObject.optLong("id");
        this.name = jsonObject.optString("name");
        this.countryISO = jsonObject.optString("country_iso_code");
    }

    public CityModel(Long id, String name, String countryISO) {
        this.id = id;
        this.name = name;
        this.countryISO = countryISO;
    }

    public CityModel() {
    }

    @Override
    public List<CityModel> parseAndSave(JSONObject jsonObject, @Nullable String[] args) {
        return null;
    }

    /**
     * Parses the "results" array of a cities page.
     */
    @Override
    public List<CityModel> parseAndSave(JSONArray jsonArray, @Nullable String[] args) {
        List<CityModel> cityModels = new ArrayList<>();
        // Each element has to be a JSON object: optJSONObject returns null otherwise, and the
        // constructor dereferences its argument.
        for (int x = 0; x < jsonArray.length(); x++) {
            cityModels.add(new CityModel(jsonArray.optJSONObject(x)));
        }
        // An empty page writes nothing and returns an empty list.
        if (cityModels.size() > 0) {
            CocoonApplication.getInstance().getDaoSession().getCityModelDao().insertOrReplaceInTx(cityModels);
        }
        return cityModels;
    }

    public static boolean isEmpty() {
        // Loads every row just to test whether there is any.
        return CocoonApplication.getInstance().getDaoSession().getCityModelDao().loadAll().isEmpty();
    }

    public static List<CityModel> getAllCities() {
        return CocoonApplication.getInstance().getDaoSession().getCityModelDao().loadAll();
    }

    /**
     * The cities of the country the signed-in user chose.
     */
    public static List<CityModel> getAvailableCities() {
        // The user's country id is compared with COUNTRY_ISO, so it holds an ISO code such as
        // "CY".
        return CocoonApplication.getInstance().getDaoSession().getCityModelDao().queryBuilder()
                .where(CityModelDao.Properties.CountryISO.eq(MyProfileModel.getCurrentUser().getCountryId()))
                .list();
    }

    /**
     * The name of the city the signed-in user chose, or "" when none is chosen.
     */
    public static String getCurrentSelectedCity() {
        CityModel cityModel = CocoonApplication.getInstance().getDaoSession().getCityModelDao()
                .load(MyProfileModel.getCurrentUser().getCityId());
        return cityModel != null ? cityModel.getName() : "";
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryISO() {
        return this.countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    /** To-one relationship, resolved on first access. */
    public CountryModel getCountryModel() {
        String __key = this.countryISO;
        // Reloads only when countryISO has changed since the last load. If no country matches a
        // key, null is cached for that key and not queried again until the key changes.
        if (countryModel__resolvedKey == null || !countryModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // Set by CityModelDao.attachEntity; an entity built with a constructor and never
            // loaded or inserted through the DAO has none.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CountryModelDao targetDao = daoSession.getCountryModelDao();
            CountryModel countryModelNew = targetDao.load(__key);
            // Assigns the entity and its key together, so another thread never sees one updated
            // without the other.
            synchronized (this) {
                countryModel = countryModelNew;
                countryModel__resolvedKey = __key;
            }
        }
        return countryModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
