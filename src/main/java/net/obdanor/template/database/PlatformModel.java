/*
 * Holds one game platform and loads it from server JSON. parseAndSave turns a JSON array into
 * models, writes them to the local store in one transaction and returns them. The static helpers
 * read that store back: they check whether it has any platform, list all of them, or look up a
 * display name by id.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformModel  implements CocoonAsyncParser.ListParser<PlatformModel>{

    private Long id;
    private String name;
    private String alternative_name;
    private String website;
    private String logo;
    private Long igdb_id;
    private Long manufacturer;

    /**
     * Missing keys do not throw, because the opt getters return defaults; a missing id becomes 0.
     */
    public PlatformModel(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        alternative_name = jsonObject.optString("alternative_name");
        website = jsonObject.optString("website");
        logo = jsonObject.optString("logo");
        igdb_id = jsonObject.optLong("igdb_id");
        manufacturer = jsonObject.optLong("manufacturer");
    }

    public PlatformModel(Long id, String name, String alternative_name, String website,
            String logo, Long igdb_id, Long manufacturer) {
        this.id = id;
        this.name = name;
        this.alternative_name = alternative_name;
        this.website = website;
        this.logo = logo;
        this.igdb_id = igdb_id;
        this.manufacturer = manufacturer;
    }

    public PlatformModel() {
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

    public String getAlternative_name() {
        return this.alternative_name;
    }

    public void setAlternative_name(String alternative_name) {
        this.alternative_name = alternative_name;
    }

    public String getWebsite() {
        return this.website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Long getIgdb_id() {
        return this.igdb_id;
    }

    public void setIgdb_id(Long igdb_id) {
        this.igdb_id = igdb_id;
    }

    public Long getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(Long manufacturer) {
        this.manufacturer = manufacturer;
    }


    @Override
    public List<PlatformModel> parseAndSave(JSONObject data, @Nullable String[] args) {
        return null;
    }

    @Override
    public List<PlatformModel> parseAndSave(JSONArray data, @Nullable String[] args) {
        List<PlatformModel> platformModelList = new ArrayList<>();
        // Each element must be a JSON object: for anything else optJSONObject returns null and the
        // constructor throws.
        for (int x = 0; x < data.length(); x++) {
            PlatformModel platformModel = new PlatformModel(data.optJSONObject(x));
            platformModelList.add(platformModel);
        }
        // Skips the write for an empty array; insertOrReplace overwrites a stored platform with
        // the same id, so repeated downloads do not duplicate rows.
        if (platformModelList.size() > 0) {
            CocoonApplication.getInstance().getDaoSession().getPlatformModelDao().insertOrReplaceInTx(platformModelList);
        }
        // Clears the session's cached entities after the write, so later loads read the rows from
        // the database.
        CocoonApplication.getInstance().getDaoSession().clear();
        return platformModelList;
    }

    /**
     * Loads every platform only to test whether there are none.
     */
    public static boolean isEmpty() {
        return CocoonApplication.getInstance().getDaoSession().getPlatformModelDao().loadAll().isEmpty();
    }


    /**
     * Returns the stored name, or the initial value when platformId is null or -1, when no row
     * matches or when the lookup fails. For example, an unknown id makes unique() return null,
     * getName then throws, and the catch keeps the default.
     */
    public static String getPlatformName(Long platformId) {
        String platformTitle = "";
        if (platformId != null && platformId != -1) {
            try {
                PlatformModel platformModel = CocoonApplication.getInstance().getDaoSession().
                        getPlatformModelDao().queryBuilder().
                        where(PlatformModelDao.Properties.Id.eq(platformId)).unique();
                platformTitle = platformModel.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return platformTitle;
    }

    public static List<PlatformModel> getAllPlatforms() {
        return CocoonApplication.getInstance().getDaoSession().
                getPlatformModelDao().loadAll();
    }


}
