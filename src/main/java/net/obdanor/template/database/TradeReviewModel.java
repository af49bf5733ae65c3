/*
 * Holds one trade review: an id, a rating, a comment and two timestamps kept as epoch
 * milliseconds. The JSON constructor reads the fields, converts the two date strings with two
 * different patterns, and immediately writes the object to the review table through the
 * application's DAO session with insertOrReplace. Building a review from JSON therefore also
 * stores it, replacing any row with the same id.
 */
package net.obdanor.template.database;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.obdanor.template.application.CocoonApplication;

import org.json.JSONObject;

public class TradeReviewModel {
    private Long id;
    private Long created_date;
    private Long last_update;
    private int rating;
    private String comment;

    /**
     * SimpleDateFormat instances keep mutable state, so both shared formatters are used only
     * inside static synchronized methods, which lock on the class. Locale.US makes month names
     * parse in English whatever the device locale.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy - HH:mm.Z", Locale.US);
    private static final DateFormat dateFormat2 = new SimpleDateFormat("dd, MMM yyyy", Locale.US);

    public TradeReviewModel(JSONObject jsonObject, boolean saveSinleObject) {
        // optLong and optInt return 0 for a missing or non-numeric key, so an id-less object is
        // stored with id 0.
        id = jsonObject.optLong("id");
        rating = jsonObject.optInt("rating");
        // created_date uses the day-month-year pattern, while last_update also needs a time and
        // zone. A missing key gives optString's empty string, which fails to parse and is stored
        // as 0.
        created_date = parseDateToLong2(jsonObject.optString("created_date"));
        last_update = parseDateToLong(jsonObject.optString("last_update"));
        comment = jsonObject.optString("comment");
        CocoonApplication.getInstance().getDaoSession().getTradeReviewModelDao().insertOrReplace(this);
    }

    /**
     * On a ParseException the stack trace is printed and 0 is returned instead of throwing, so
     * callers cannot tell a failed parse from the epoch.
     */
    private static synchronized long parseDateToLong(String stringDate) {
        Date result;
        try {
            result = dateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return result.getTime();
    }

    private static synchronized long parseDateToLong2(String stringDate) {
        Date result;
        try {
            result = dateFormat2.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return result.getTime();
    }

    public TradeReviewModel(Long id, Long created_date, Long last_update, int rating, String comment) {
        this.id = id;
        this.created_date = created_date;
        this.last_update = last_update;
        this.rating = rating;
        this.comment = comment;
    }

    public TradeReviewModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreated_date() {
        return created_date;
    }

    public void setCreated_date(Long created_date) {
        this.created_date = created_date;
    }

    public Long getLast_update() {
        return last_update;
    }

    public void setLast_update(Long last_update) {
        this.last_update = last_update;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
