/*
 * Represents a selectable game condition that is parsed from server JSON and cached in the
 * GAME_CONDITION_MODEL table, where val doubles as the primary key. parseAndSave turns a JSON
 * array into models and stores them in one transaction, and getDisplayName later looks up a stored
 * entry by val.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameConditionModel implements CocoonAsyncParser.ListParser<GameConditionModel> {

    private Long val;
    private String display;

    private String code;

    public GameConditionModel(JSONObject object) {
        // Stores the server value plus one, so a JSON val of 0 becomes 1, and a missing val also
        // reads as 0 and becomes 1; GameExtraDetails subtracts one again before sending.
        this.val = object.optLong("val")+1;
        Log.d("testVal", " actual " + object.optLong("val") + " = " + val);
        this.display = object.optString("display");
        this.code = object.optString("code");
    }

    public GameConditionModel(Long val, String display, String code) {
        this.val = val;
        this.display = display;
        this.code = code;
    }

    public GameConditionModel() {
    }

    /**
     * True when no conditions have been cached yet.
     */
    public static boolean isEmpty() {
        return CocoonApplication.getInstance().getDaoSession().getGameConditionModelDao().loadAll().isEmpty();
    }

    @Override
    public List<GameConditionModel> parseAndSave(JSONObject jsonObject, @Nullable String[] tag) {
        return null;
    }

    @Override
    public List<GameConditionModel> parseAndSave(JSONArray jsonArray, @Nullable String[] tag) {

        List<GameConditionModel> models = new ArrayList<>();

        for(int x=0; x<jsonArray.length(); x++){
            models.add(new GameConditionModel(jsonArray.optJSONObject(x)));
        }
        // Skips the database write when the array is empty; the empty list is still returned.
        if(models.size() > 0){
            CocoonApplication.getInstance().getDaoSession().getGameConditionModelDao().insertOrReplaceInTx(models);
        }
        return models;
    }

    /**
     * conditionId must already be in the shifted form stored in val. An unknown id makes unique()
     * return null, the resulting NullPointerException is caught, and an empty string is returned.
     */
    public static String getDisplayName(long conditionId) {
        String conditionName = "";
        try {
            GameConditionModel gameConditionModel = CocoonApplication.getInstance().getDaoSession()
                    .getGameConditionModelDao()
                    .queryBuilder()
                    .where(GameConditionModelDao.Properties.Val.eq(conditionId))
                    .unique();
            conditionName = gameConditionModel.getDisplay();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return conditionName;
    }


    /**** AUTO GENERATED ******/

    public Long getVal() {
        return this.val;
    }

    public void setVal(Long val) {
        this.val = val;
    }

    public String getDisplay() {
        return this.display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
