/*
 * Represents one review a user received, stored as a greenDAO entity. parseAndSave reads a JSON
 * array of reviews, tags each with the receiver id passed in args, converts its dates to epoch
 * milliseconds and writes them in one batch. The reviewer is kept as an id and resolved lazily to
 * a UserProfileModel through the attached DaoSession. getReviewer, delete, refresh and update
 * throw DaoException while the entity is detached.
 */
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
import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewModel implements CocoonAsyncParser.ListParser<ReviewModel> {

    /**
     * SimpleDateFormat keeps mutable state while parsing, so the shared instances are used only
     * inside synchronized methods; Locale.US fixes English month names.
     */
    private static final DateFormat dateFormat =
            new SimpleDateFormat("dd, MMM yyyy - HH:mm.Z", Locale.US);

    private static final DateFormat dateFormat2 =
            new SimpleDateFormat("dd, MMM yyyy", Locale.US);

    private Long id;
    private Long reviewerId;
    private Long receiverId;
    /**
     * Both dates are epoch milliseconds, or 0 when the server string failed to parse.
     */
    private Long created_date;
    private Long last_update;
    private int rating;
    private String comment;

    private UserProfileModel reviewer;

    /**
     * The reviewer object must be present, since its id is read straight from it; the profile
     * built from it is not stored here, and only reviewerId is kept.
     */
    public ReviewModel(JSONObject data, long receiverId) {
        this.receiverId = receiverId;

        JSONObject reviewerObject = data.optJSONObject("reviewer");
        id = data.optLong("id");

        new UserProfileModel(true, reviewerObject, receiverId);
        reviewerId = reviewerObject.optLong("id");
        // The day-only format drops the time of day, so each date becomes midnight of that day in
        // the device's default time zone.
        created_date = parseDateToLong2(data.optString("created_date"));
        last_update = parseDateToLong2(data.optString("last_update"));
        rating = data.optInt("rating");
        comment = data.optString("comment");
    }

    public ReviewModel(Long id, Long reviewerId, Long receiverId, Long created_date,
            Long last_update, int rating, String comment) {
        this.id = id;
        this.reviewerId = reviewerId;
        this.receiverId = receiverId;
        this.created_date = created_date;
        this.last_update = last_update;
        this.rating = rating;
        this.comment = comment;
    }

    public ReviewModel() {
    }


    private static synchronized long parseDateToLong(String dateString) {
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }


    /**
     * Returns epoch milliseconds for a day-only date string, or 0 when the string does not match
     * the format.
     */
    private static synchronized long parseDateToLong2(String dateString) {
        Date date = null;
        try {
            date = dateFormat2.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReviewerId() {
        return this.reviewerId;
    }

    public void setReviewerId(Long reviewerId) {
        this.reviewerId = reviewerId;
    }

    public Long getReceiverId() {
        return this.receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public Long getCreated_date() {
        return this.created_date;
    }

    public void setCreated_date(Long created_date) {
        this.created_date = created_date;
    }

    public Long getLast_update() {
        return this.last_update;
    }

    public void setLast_update(Long last_update) {
        this.last_update = last_update;
    }

    public int getRating() {
        return this.rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Id the cached reviewer was loaded for; when it differs from reviewerId, the reviewer is
     * loaded again.
     */
    private transient Long reviewer__resolvedKey;

    /** To-one relationship, loaded again whenever reviewerId has changed. */
    public UserProfileModel getReviewer() {
        Long __key = this.reviewerId;
        if (reviewer__resolvedKey == null || !reviewer__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserProfileModelDao targetDao = daoSession.getUserProfileModelDao();
            // load returns null when no profile has that id; the null is cached under the key as
            // well, so it is not fetched again until reviewerId changes.
            UserProfileModel reviewerNew = targetDao.load(__key);
            synchronized (this) {
                reviewer = reviewerNew;
                reviewer__resolvedKey = __key;
            }
        }
        return reviewer;
    }

    public void setReviewer(UserProfileModel reviewer) {
        synchronized (this) {
            this.reviewer = reviewer;
            // Keeps reviewerId and the cache key in step, so the next getReviewer returns this
            // object without a query; passing null clears both.
            reviewerId = reviewer == null ? null : reviewer.getId();
            reviewer__resolvedKey = reviewerId;
        }
    }

    /** Used for active entity operations. */
    private transient ReviewModelDao myDao;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Attaching a session makes getReviewer, delete, refresh and update usable; passing null
     * detaches the entity again.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getReviewModelDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public List<ReviewModel> parseAndSave(JSONObject data, @Nullable String[] args) {
        return null;
    }

    @Override
    public List<ReviewModel> parseAndSave(JSONArray data, @Nullable String[] args) {
        List<ReviewModel> reviewModelList = new ArrayList<>();
        // The receiver id comes from args[0] as a decimal string. With null args every review gets
        // receiver 0, and a non-numeric value throws NumberFormatException.
        long targetId = 0;
        if (args != null) {
            targetId = Long.parseLong(args[0]);
        }

        for (int x = 0; x < data.length(); x++) {
            reviewModelList.add(new ReviewModel(data.optJSONObject(x), targetId));
        }

        // Skips the write for an empty array, then clears the session cache; the result is null
        // even when rows were saved.
        if (reviewModelList.size() > 0) {
            CocoonApplication.getInstance().getDaoSession().getReviewModelDao().insertOrReplaceInTx(reviewModelList);
        }
        CocoonApplication.getInstance().getDaoSession().clear();
        return null;
    }


    /**
     * Looks up a stored profile by id; returns null when none matches or when a
     * NullPointerException is raised during the lookup.
     */
    public static UserProfileModel getUser(long userId) {
        UserProfileModel userProfileModel = null;
        try {
            userProfileModel = CocoonApplication.getInstance().getDaoSession().getUserProfileModelDao()
                    .queryBuilder().where(UserProfileModelDao.Properties.Id.eq(userId)).unique();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return userProfileModel;
    }
}
