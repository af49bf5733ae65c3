/*
 * Holds one user's profile row and builds it from server JSON, writing it and related rows through
 * the application's greenDAO session. The JSON constructors read names, rating, photo and city.
 * When the response gives no email, phone or facebook_profile, they take these from the stored
 * copy of the same user, looked up with getUser. They also write the user's reviews and
 * game-inventory join rows, and the single-object form saves the profile itself. parseAndSave for
 * an array builds many profiles and saves them in one transaction. The relation getters lazily
 * load city, reviews and inventory games and throw DaoException unless a session was attached
 * through __setDaoSession. lastUpdate with shouldUpdate and profileUpdated marks a profile stale
 * after three minutes.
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

public class UserProfileModel implements CocoonAsyncParser.ListParser<UserProfileModel>{

    private Long id;
    private String username;
    private String firstName;
    private String lastName;
    /**
     * Read with optInt, so a fractional rating in the JSON is truncated to its integer part.
     */
    private int average_rating;
    private String profile_photo;
    private Long cityId;
    private String phone;
    private String email;
    private String facebook_profile;
    /**
     * Epoch milliseconds from System.currentTimeMillis; a new instance holds 0, so shouldUpdate
     * returns true until profileUpdated runs.
     */
    private long lastUpdate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserProfileModelDao myDao;

    private CityModel cityModel;
    /**
     * The cityId value that cityModel was loaded for; getCityModel reloads whenever cityId no
     * longer equals it.
     */
    private transient Long cityModel__resolvedKey;

    /**
     * null means not loaded yet; the reset methods put these back to null to force a fresh query.
     */
    private List<ReviewModel> reviewModels;
    private List<InventoryGameModel> inventoryGameModels;

    public UserProfileModel() {
    }

    public UserProfileModel(Long id, String username, String firstName, String lastName, int average_rating, String profile_photo, Long cityId, String phone, String email, String facebook_profile, long lastUpdate) {
        this.id = id;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.average_rating = average_rating;
        this.profile_photo = profile_photo;
        this.cityId = cityId;
        this.phone = phone;
        this.email = email;
        this.facebook_profile = facebook_profile;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Builds one element of a user list; the profile itself is not saved here, since
     * parseAndSave(JSONArray) inserts the collected instances, but reviews and inventory links are
     * written immediately. A missing "user" or "city" object makes optJSONObject return null and
     * the following optString or optLong call throw NullPointerException.
     */
    public UserProfileModel(JSONObject jsonObject) {
        JSONObject user = jsonObject.optJSONObject("user");
        JSONArray reviewsJsonArray = jsonObject.optJSONArray("reviews_received");
        JSONArray inventoriesJsonArray = jsonObject.optJSONArray("games");
        // optLong gives 0 when "id" is absent, and that 0 is then used both for the lookup and for
        // the child rows.
        id = jsonObject.optLong("id");
        // Loaded before anything is written and used only as the fallback source for email, phone
        // and facebook_profile.
        UserProfileModel userTemp = getUser(id);
        this.username = user.optString("username");
        this.firstName = user.optString("first_name");
        this.lastName = user.optString("last_name");
        this.average_rating = jsonObject.optInt("average_rating");
        this.profile_photo  = getProfilePhoto(jsonObject);


        this.cityId = jsonObject.optJSONObject("city").optLong("id");

        // contact fields missing from the response fall back to the stored user
        String emailTemp = user.optString("email");
        // Android's optString returns the text "null" for a JSON null, hence that comparison; a
        // null, empty or "null" value keeps the stored user's email, and stays null when no stored
        // user exists.
        if( emailTemp != null && !emailTemp.equals("null") && !emailTemp.isEmpty() ){
            this.email = emailTemp;
        } else if( userTemp != null ){
            this.email = userTemp.getEmail();
        }


        String phoneNum = jsonObject.optString("phone_number");
        if( phoneNum != null && !phoneNum.equals("null") && !phoneNum.isEmpty() ){
            this.phone = phoneNum;
        } else if( userTemp != null ){
            this.phone = userTemp.getPhone();
        }



        String facebookPro = jsonObject.optString("facebook_profile");
        if( facebookPro != null && !facebookPro.equals("null") && !facebookPro.isEmpty() ){
            this.facebook_profile = facebookPro;
        } else if( userTemp != null ){
            this.facebook_profile = userTemp.getFacebook_profile();
        }

        // Reviews are written only for a non-empty array, while parseInventories is called
        // regardless and does its own check.
        if( reviewsJsonArray != null && reviewsJsonArray.length() > 0 ){
            parseReviews(reviewsJsonArray);
        }
        // Both child writers attach rows by id, so id must already be assigned when they run.
        parseInventories(inventoriesJsonArray);
    }

    /**
     * id is the fallback user id when the response has none; parseAndSave passes -1 when no args
     * are given, which getUser turns into the current user's id.
     */
    public UserProfileModel(boolean parseAndSaveSingleObject, JSONObject jsonObject, long id) {
        JSONObject userJson = jsonObject.optJSONObject("user");
        JSONArray reviewsJsonArray = jsonObject.optJSONArray("reviews_received");
        JSONArray gamesJsonArray = jsonObject.optJSONArray("games");
        JSONObject cityJson = jsonObject.optJSONObject("city");


        this.id = jsonObject.optLong("id");
        // The stored row of this user, or of the passed id when the response has none.
        UserProfileModel user = getUser(this.id != 0 ? this.id : id);
        this.username = userJson.optString("username");
        this.firstName = userJson.optString("first_name");
        this.lastName = userJson.optString("last_name");
        this.average_rating = jsonObject.optInt("average_rating");

        this.profile_photo = getProfilePhoto(jsonObject);

        this.cityId = cityJson.optLong("id");


        // Example: a response without "id" and an id argument of 42 leaves this.id at 42, matching
        // the getUser(42) lookup above that supplied the contact fallbacks.
        if (this.id == null || this.id == 0) {
            this.id = id;
        }
        String emailTemp = userJson.optString("email");
        if( emailTemp != null && !emailTemp.equals("null") && !emailTemp.isEmpty() ){
            this.email = emailTemp;
        } else if( user != null ){
            this.email = user.getEmail();
        }

        String phoneNum = jsonObject.optString("phone_number");
        if( phoneNum != null && !phoneNum.equals("null") && !phoneNum.isEmpty() ){
            this.phone = phoneNum;
        } else if( user != null ){
            this.phone = user.getPhone();
        }

        String facebookPro = jsonObject.optString("facebook_profile");
        if( facebookPro != null && !facebookPro.equals("null") && !facebookPro.isEmpty() ){
            this.facebook_profile = facebookPro;
        } else if( user != null ){
            this.facebook_profile = user.getFacebook_profile();
        }

        // Runs after the id fallback so reviews and inventory links point at the final id.
        parseReviews(reviewsJsonArray);
        parseInventories(gamesJsonArray);
        // insertOrReplace overwrites any existing row with this id; clear() then empties the
        // session's cached entities so later queries return freshly read rows rather than stale
        // cached objects.
        CocoonApplication.getInstance().getDaoSession().getUserProfileModelDao().insertOrReplace(this);
        CocoonApplication.getInstance().getDaoSession().clear();

    }

    /**
     * Replaces the user's inventory links: all join rows for this id are deleted, then one is
     * inserted per game element, in one transaction. An absent or empty "games" array leaves the
     * existing links untouched.
     */
    private void parseInventories(JSONArray gamesJsonArray) {
        if( gamesJsonArray != null && gamesJsonArray.length() > 0 ){
            clearInventories();
            List<JoinInventoriesWithUsers> list = new ArrayList<>();
            for( int x = 0; x < gamesJsonArray.length(); x++ ){
                JSONObject inventoryObject = gamesJsonArray.optJSONObject(x);
                // The new instance is not kept; the join row below is built from the same JSON
                // object.
                new InventoryGameModel(false,inventoryObject);
                list.add(new JoinInventoriesWithUsers(id, inventoryObject));
            }
            if( list.size() > 0 ){
                CocoonApplication.getInstance().getDaoSession().getJoinInventoriesWithUsersDao().insertOrReplaceInTx(list);
            }
        }
    }

    /**
     * Each review is built with this profile's id and all are written with insertOrReplace in one
     * transaction; unlike inventories, existing reviews for the user are not deleted first.
     */
    private void parseReviews(JSONArray reviewsJsonArray) {
        if( reviewsJsonArray != null && reviewsJsonArray.length() > 0 ){
            List<ReviewModel> models = new ArrayList<>();
            for( int x = 0; x < reviewsJsonArray.length(); x++ ){
                ReviewModel reviewModel = new ReviewModel(reviewsJsonArray.optJSONObject(x), id);
                models.add(reviewModel);
            }
            if( models.size() > 0 ){
                CocoonApplication.getInstance().getDaoSession().getReviewModelDao().insertOrReplaceInTx(models);
            }
        }
    }

    private void clearInventories() {
        JoinInventoriesWithUsersDao dao = CocoonApplication.getInstance().getDaoSession().getJoinInventoriesWithUsersDao();
        List<JoinInventoriesWithUsers> list = dao.queryBuilder().where(JoinInventoriesWithUsersDao.Properties.UserId.eq(id)).list();
        dao.deleteInTx(list);
    }

    /**
     * isNull is true for both a missing key and a JSON null. Example: {"profile_photo": null,
     * "facebook_avatar_url": "x"} yields "x", while a non-null profile_photo always wins and both
     * absent yields null.
     */
    private String getProfilePhoto(JSONObject jsonObject) {
        String facebookPhoto, photo;
        facebookPhoto =  jsonObject.isNull("facebook_avatar_url") ? null : jsonObject.optString("facebook_avatar_url");
        photo = jsonObject.isNull("profile_photo") ? null : jsonObject.optString("profile_photo");
        if( photo == null ){
            if( facebookPhoto != null ){
                photo = facebookPhoto;
            }
        }
        return photo;

    }

    /**
     * Parses and stores a single user profile.
     * args[0], if given, is the user id used when the response carries none.
     */
    @Override
    public List<UserProfileModel> parseAndSave(JSONObject jsonObject, @Nullable String[] args) {
        // -1 is the value getUser maps to the current user; args[0], when args is given, must
        // parse as a long or Long.parseLong throws NumberFormatException.
        long id =  -1;
        if (args != null) {
            id = Long.parseLong(args[0]);
        }
        // The constructor saves the profile itself, so the instance is discarded and the method
        // returns null.
        new UserProfileModel(true, jsonObject, id);

        CocoonApplication.getInstance().getDaoSession().clear();
        return null;
    }

    @Override
    public List<UserProfileModel> parseAndSave(JSONArray jsonArray, @Nullable String[] args) {

        List<UserProfileModel> userProfileModels = new ArrayList<>();
        // jsonArray must be non-null; each element goes through the list-element constructor,
        // which already writes that user's reviews and inventory links.
        for( int x = 0; x < jsonArray.length(); x++ ){
            userProfileModels.add(new UserProfileModel(jsonArray.optJSONObject(x)));
        }
        if( userProfileModels.size() > 0 ){
            // All profiles are written in one transaction, each replacing any row with the same
            // id.
            CocoonApplication.getInstance().getDaoSession().getUserProfileModelDao().insertOrReplaceInTx(userProfileModels);
        }



        CocoonApplication.getInstance().getDaoSession().clear();
        // Returns a new empty list, not the parsed profiles.
        return new ArrayList<UserProfileModel>();
    }


    /**
     * -1 resolves to the current user's id. unique() returns null when no row matches, but if the
     * lookup throws NullPointerException the method returns the blank instance created first, so
     * callers can get null or an empty profile.
     */
    public static UserProfileModel getUser(long userId) {
        if( userId == -1 ){
            userId = MyProfileModel.getCurrentUser().getId();
        }
        UserProfileModel userProfileModel = new UserProfileModel();
        try {
            userProfileModel = CocoonApplication.getInstance().getDaoSession().getUserProfileModelDao().queryBuilder().where(UserProfileModelDao.Properties.Id.eq(userId)).unique();
        }catch( NullPointerException e ){
            e.printStackTrace();
        }
        return userProfileModel;
    }

    public boolean shouldUpdate() {
        // 3 * 60 * 1000 is 180000 ms; with lastUpdate at 1000000 the profile counts as stale once
        // the clock passes 1180000.
        return (System.currentTimeMillis() - lastUpdate > 3 * 60 * 1000);
    }

    public void profileUpdated() {
        lastUpdate = System.currentTimeMillis();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getAverage_rating() {
        return average_rating;
    }

    public void setAverage_rating(int average_rating) {
        this.average_rating = average_rating;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook_profile() {
        return facebook_profile;
    }

    public void setFacebook_profile(String facebook_profile) {
        this.facebook_profile = facebook_profile;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /** To-one relationship, resolved on first access. */
    public CityModel getCityModel() {
        Long __key = this.cityId;
        // A load happens on the first call and again whenever cityId has changed since the last
        // load.
        if (cityModel__resolvedKey == null || !cityModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CityModelDao targetDao = daoSession.getCityModelDao();
            CityModel cityModelNew = targetDao.load(__key);
            // Both fields are assigned under the lock so cityModel and the key it was loaded for
            // change together.
            synchronized (this) {
                cityModel = cityModelNew;
            	cityModel__resolvedKey = __key;
            }
        }
        return cityModel;
    }

    public void setCityModel(CityModel cityModel) {
        synchronized (this) {
            this.cityModel = cityModel;
            // Setting the relation also rewrites the cityId foreign key and marks it resolved, so
            // getCityModel returns this object without a reload; null clears both.
            cityId = cityModel == null ? null : cityModel.getId();
            cityModel__resolvedKey = cityId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ReviewModel> getReviewModels() {
        if (reviewModels == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReviewModelDao targetDao = daoSession.getReviewModelDao();
            // Reviews are queried by this profile's id and cached until resetReviewModels.
            List<ReviewModel> reviewModelsNew = targetDao._queryUserProfileModel_ReviewModels(id);
            synchronized (this) {
                // Re-checked under the lock so that if another thread stored a list first, that
                // list is kept and this query's result is dropped.
                if(reviewModels == null) {
                    reviewModels = reviewModelsNew;
                }
            }
        }
        return reviewModels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReviewModels() {
        reviewModels = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<InventoryGameModel> getInventoryGameModels() {
        if (inventoryGameModels == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InventoryGameModelDao targetDao = daoSession.getInventoryGameModelDao();
            // Same lazy, cached pattern as getReviewModels, keyed by this profile's id.
            List<InventoryGameModel> inventoryGameModelsNew = targetDao._queryUserProfileModel_InventoryGameModels(id);
            synchronized (this) {
                if(inventoryGameModels == null) {
                    inventoryGameModels = inventoryGameModelsNew;
                }
            }
        }
        return inventoryGameModels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetInventoryGameModels() {
        inventoryGameModels = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an instance built by a constructor here has
        // none until the session attaches it.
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh, update and the relation
        // getters throw DaoException.
        myDao = daoSession != null ? daoSession.getUserProfileModelDao() : null;
    }

}
