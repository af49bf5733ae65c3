/*
 * A country keyed by its ISO code, filled from the server and stored through greenDAO; CityModel
 * links to it through the same code. parseAndSave turns a page's JSON array into entities and
 * upserts them in one transaction. The static helpers look a country up by ISO code, either one
 * passed in or the one in the current user's profile from MyProfileModel.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A country, keyed by its ISO code (e.g. "CY"), with its calling code (e.g. "+357").
 */
@Entity
public class CountryModel implements CocoonAsyncParser.ListParser<CountryModel> {

    /**
     * The ISO code is the key, so CountryModelDao.load takes a string, and a country arriving on a
     * later page replaces the row with the same code.
     */
    @Id
    private String country_iso_code;
    private String name;
    private String phone_prefix;

    public CountryModel(JSONObject jsonObject) {
        this.country_iso_code = jsonObject.optString("country_iso_code");
        this.name = jsonObject.optString("name");
        // isNull is true for a JSON null or a missing key, and both store null; optString alone
        // would give "" or the text "null".
        this.phone_prefix = jsonObject.isNull("phone_prefix") ? null : jsonObject.optString("phone_prefix");
    }

    public CountryModel(String country_iso_code, String name, String phone_prefix) {
        this.country_iso_code = country_iso_code;
        this.name = name;
        this.phone_prefix = phone_prefix;
    }

    public CountryModel() {
    }

    @Override
    public List<CountryModel> parseAndSave(JSONObject jsonObject, @Nullable String[] args) {
        return null;
    }

    /**
     * Parses the "results" array of a countries page.
     */
    @Override
    public List<CountryModel> parseAndSave(JSONArray jsonArray, @Nullable String[] args) {
        List<CountryModel> countryModels = new ArrayList<>();
        // Each element has to be a JSON object, since optJSONObject returns null otherwise and the
        // constructor dereferences its argument.
        for (int x = 0; x < jsonArray.length(); x++) {
            countryModels.add(new CountryModel(jsonArray.optJSONObject(x)));
        }
        // An empty page writes nothing and returns an empty list.
        if (countryModels.size() > 0) {
            CocoonApplication.getInstance().getDaoSession().getCountryModelDao().insertOrReplaceInTx(countryModels);
        }
        return countryModels;
    }

    public static boolean isEmpty() {
        // Loads every row only to test whether any exists.
        return CocoonApplication.getInstance().getDaoSession().getCountryModelDao().loadAll().isEmpty();
    }

    /**
     * The calling code of the country with this ISO code, or "" when the ISO is null or unknown.
     */
    public static String getPhonePrefix(String iso) {
        CountryModel countryModel = CocoonApplication.getInstance().getDaoSession().getCountryModelDao().load(iso);
        // A stored country whose prefix arrived as JSON null also yields "".
        return countryModel != null && countryModel.getPhone_prefix() != null ? countryModel.getPhone_prefix() : "";
    }

    /**
     * The name of the country the signed-in user chose, or "" when none is chosen.
     */
    public static String getCurrentSelectedCountry() {
        // The user's country id serves as the ISO key here, the same value
        // CityModel.getAvailableCities filters cities by.
        CountryModel countryModel = CocoonApplication.getInstance().getDaoSession().getCountryModelDao()
                .load(MyProfileModel.getCurrentUser().getCountryId());
        return countryModel != null ? countryModel.getName() : "";
    }

    public String getCountry_iso_code() {
        return this.country_iso_code;
    }

    public void setCountry_iso_code(String country_iso_code) {
        this.country_iso_code = country_iso_code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_prefix() {
        return this.phone_prefix;
    }

    public void setPhone_prefix(String phone_prefix) {
        this.phone_prefix = phone_prefix;
    }
}
