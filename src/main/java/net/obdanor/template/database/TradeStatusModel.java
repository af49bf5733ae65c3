/*
 * Describes one trade status, made of a numeric val, a display text and a code, built from JSON or
 * from stored fields. The array form of parseAndSave builds one status per element, writes them
 * all in one transaction through the application's DAO session, and then clears that session.
 * isEmpty reports whether any status rows are stored.
 */
package net.obdanor.template.database;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeStatusModel implements CocoonAsyncParser.ListParser<TradeStatusModel>{
    private Long val;
    private String display;
    private String code;

    public TradeStatusModel(JSONObject jsonObject) {
        // The stored val is the JSON value plus one. For example, "val": 0 becomes 1, and a
        // missing val also becomes 1, since optLong gives 0.
        this.val = 1 + jsonObject.optLong("val");
        this.display = jsonObject.optString("display");
        this.code = jsonObject.optString("code");
    }

    public TradeStatusModel(Long val, String display, String code) {
        this.val = val;
        this.display = display;
        this.code = code;
    }

    public TradeStatusModel() {
    }

    @Override
    public List<TradeStatusModel> parseAndSave(JSONObject jsonObject, @Nullable String[] stringsToObserve) {
        return null;
    }

    @Override
    public List<TradeStatusModel> parseAndSave(JSONArray jsonArray, @Nullable String[] stringsToObserve) {
        List<TradeStatusModel> tradeStatusModels = new ArrayList<>();
        for(int x = 0; x < jsonArray.length(); x++){
            tradeStatusModels.add(new TradeStatusModel(jsonArray.optJSONObject(x)));
        }
        // An empty array skips the insert, so no transaction is opened.
        if(tradeStatusModels.size() > 0){
            CocoonApplication.getInstance().getDaoSession().getTradeStatusModelDao().insertOrReplaceInTx(tradeStatusModels);
        }
        // Clearing runs even when nothing was inserted, dropping every entity cached in the
        // session. The method returns null rather than the parsed list.
        CocoonApplication.getInstance().getDaoSession().clear();

        return null;
    }

    /**
     * Loads every status row just to test whether the list is empty, so its cost grows with the
     * table size.
     */
    public static boolean isEmpty(){
        return CocoonApplication.getInstance().getDaoSession().getTradeStatusModelDao()
                .loadAll().isEmpty();
    }

    public Long getVal() {
        return val;
    }

    public void setVal(Long val) {
        this.val = val;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
