/*
 * Turns genre JSON into greenDAO rows and reads the saved genres back. parseAndSave builds one
 * entity per array element, writes them all in one insertOrReplace transaction keyed by id, and
 * returns the built list; the static helpers load the whole genre table.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenreModel implements CocoonAsyncParser.ListParser<GenreModel> {

    private Long id;
    private String name;
    private Long igdbId;

    public GenreModel(JSONObject jsonObject) {

        // optLong and optString give 0 and an empty string for missing keys, so a genre without an
        // id is stored under id 0.
        this.id = jsonObject.optLong("id");
        this.name = jsonObject.optString("name");
        this.igdbId = jsonObject.optLong("igdb_id");

    }

    public GenreModel(Long id, String name, Long igdb_id) {

        this.id = id;
        this.name = name;
        this.igdbId = igdb_id;

    }

    public GenreModel() {
    }


    @Override
    public List<GenreModel> parseAndSave(JSONObject response, @Nullable String[] params) {

        return null;
    }

    @Override
    public List<GenreModel> parseAndSave(JSONArray response, @Nullable String[] params) {

        List<GenreModel> data = new ArrayList<>();
        for (int x = 0; x < response.length(); x++) {

            data.add(new GenreModel(response.optJSONObject(x)));
        }

        // An empty array skips the write and returns an empty list.
        if (data.size() > 0) {
            CocoonApplication.getInstance().getDaoSession().getGenreModelDao().insertOrReplaceInTx(data);
        }

        return data;
    }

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

    public Long getIgdbId() {
        return igdbId;
    }

    public void setIgdbId(Long igdbId) {
        this.igdbId = igdbId;
    }

    /**
     * Loads every row just to test emptiness, so its cost grows with the table size.
     */
    public static boolean isEmpty() {

        return CocoonApplication.getInstance().getDaoSession().getGenreModelDao().loadAll().isEmpty();
    }

    public static List<GenreModel> getAllGenres() {

        return CocoonApplication.getInstance().getDaoSession().getGenreModelDao().loadAll();
    }

}
