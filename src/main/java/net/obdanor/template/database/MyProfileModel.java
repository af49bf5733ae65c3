/*
 * Keeps the signed-in user's profile as a greenDAO row and converts it to and from the server's
 * JSON. parseAndSave builds a model from a profile reply and swaps it in for the stored row in one
 * transaction. It then stores the reviews the user received under the new id and clears the
 * session cache; getCurrentUser reads the row back. Local edits are stored by save(), and
 * checkFields or getOnlyUpdatedFieldsJsonObject turn the fields into request bodies, while update,
 * updatePhoneNumber and updateProfilePicture write replies back. The city and the reviews load
 * lazily through the DaoSession passed in by __setDaoSession, so a model without one throws on
 * those getters.
 */
package net.obdanor.template.database;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.eldetec.trophies.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.R;
import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, the only row of its table. The token comes from sign-in, not from the
 * profile reply, and is kept whenever a reply is parsed. The *_changed flags mark the fields edited
 * on the profile screen since the last reply.
 */
@Entity
public class MyProfileModel implements CocoonAsyncParser.ObjectParser<MyProfileModel> {

    /**
     * Taken from the reply's "id", so the row key is the server's id; a reply without it gives 0.
     */
    @Id
    private Long id;
    /**
     * Null or empty means isLoggedIn returns false.
     */
    private String token;
    private String username;
    private String email;
    private String first_name;
    private String last_name;
    private String address_line;
    private String postcode;
    private String phone_number;
    /**
     * Filled by getProfilePhoto, so it holds the Facebook avatar URL when the reply has no photo.
     */
    private String profile_photo;
    /**
     * optInt gives 0 when the reply has no rating.
     */
    private int average_rating;
    /** ISO code of the user's country, e.g. "CY". */
    private String countryId;
    /**
     * Null when the reply has no city and 0 after setSelectedCountry; checkFields treats both as
     * no city.
     */
    private Long cityId;
    private boolean allow_facebook;
    private boolean allow_phone_number;
    private boolean allow_email;
    /**
     * Replaced by each parsed reply, while checkFields always sends it as true.
     */
    private boolean profile_registration_completed;
    /**
     * Read from "is_facebook_login" and not sent back in either request body.
     */
    private boolean isFacebookLogin;
    /** Set by save(): the stored copy holds edits that no reply has replaced yet. */
    private boolean hasProfileChanged;
    /**
     * The JSON constructor never sets the change flags, so a freshly parsed profile has them all
     * false; getOnlyUpdatedFieldsJsonObject reads them.
     */
    private boolean username_changed;
    private boolean first_name_changed;
    private boolean last_name_changed;
    private boolean address_line_changed;
    private boolean postcode_change;
    private boolean cityChanged;

    /**
     * Cached city; getCityModel reloads it whenever cityId differs from cityModel__resolvedKey.
     */
    @ToOne(joinProperty = "cityId")
    private CityModel cityModel;
    /**
     * Marks the cityId that the cached city was loaded for; being transient, greenDAO does not
     * store it.
     */
    private transient Long cityModel__resolvedKey;

    /** The reviews this user received. */
    @ToMany(referencedJoinProperty = "receiverId")
    private List<ReviewModel> reviewModels;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Reads a MyProfile reply. "city" is null until the profile is completed.
     */
    public MyProfileModel(JSONObject jsonObject, String token) {
        // optJSONObject gives null for a missing key or a value that is not an object.
        JSONObject user = jsonObject.optJSONObject("user");
        JSONObject city = jsonObject.optJSONObject("city");
        this.id = jsonObject.optLong("id");
        this.token = token;
        this.username = getString(user, Constants.JsonObjects.USERNAME);
        this.email = getString(user, Constants.JsonObjects.EMAIL);
        this.first_name = getString(user, "first_name");
        this.last_name = getString(user, "last_name");
        this.address_line = getString(jsonObject, "address_line");
        this.postcode = getString(jsonObject, "postcode");
        this.phone_number = getString(jsonObject, Constants.JsonObjects.PHONE);
        this.profile_photo = getProfilePhoto(jsonObject);
        this.average_rating = jsonObject.optInt("average_rating");
        this.countryId = getString(jsonObject, "country_iso_code");
        // A city object without "id" gives 0, which checkFields also rejects.
        this.cityId = city != null ? city.optLong("id") : null;
        // Each switch is false when its key is missing.
        this.allow_facebook = jsonObject.optBoolean("allow_facebook");
        this.allow_phone_number = jsonObject.optBoolean("allow_phone_number");
        this.allow_email = jsonObject.optBoolean("allow_email");
        this.profile_registration_completed = jsonObject.optBoolean("profile_registration_completed");
        this.isFacebookLogin = jsonObject.optBoolean("is_facebook_login");
    }

    /**
     * Sets every stored field, including hasProfileChanged and the change flags, which the JSON
     * constructor leaves false.
     */
    public MyProfileModel(Long id, String token, String username, String email, String first_name,
            String last_name, String address_line, String postcode, String phone_number,
            String profile_photo, int average_rating, String countryId, Long cityId,
            boolean allow_facebook, boolean allow_phone_number, boolean allow_email,
            boolean profile_registration_completed, boolean isFacebookLogin,
            boolean hasProfileChanged, boolean username_changed, boolean first_name_changed,
            boolean last_name_changed, boolean address_line_changed, boolean postcode_change,
            boolean cityChanged) {
        this.id = id;
        this.token = token;
        this.username = username;
        this.email = email;
        this.first_name = first_name;
        this.last_name = last_name;
        this.address_line = address_line;
        this.postcode = postcode;
        this.phone_number = phone_number;
        this.profile_photo = profile_photo;
        this.average_rating = average_rating;
        this.countryId = countryId;
        this.cityId = cityId;
        this.allow_facebook = allow_facebook;
        this.allow_phone_number = allow_phone_number;
        this.allow_email = allow_email;
        this.profile_registration_completed = profile_registration_completed;
        this.isFacebookLogin = isFacebookLogin;
        this.hasProfileChanged = hasProfileChanged;
        this.username_changed = username_changed;
        this.first_name_changed = first_name_changed;
        this.last_name_changed = last_name_changed;
        this.address_line_changed = address_line_changed;
        this.postcode_change = postcode_change;
        this.cityChanged = cityChanged;
    }

    public MyProfileModel() {
    }

    /**
     * A JSON null and a missing key both give null, not the text "null".
     */
    private static String getString(JSONObject jsonObject, String key) {
        // optString turns values that are not text into their text, for example {"postcode": 1010}
        // gives "1010", while {"postcode": null} gives null.
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }

    /**
     * Prefers profile_photo and falls back to facebook_avatar_url.
     */
    private static String getProfilePhoto(JSONObject jsonObject) {
        // For example, a null photo with facebook_avatar_url set gives the avatar URL, and both
        // null gives null.
        String photo = getString(jsonObject, Constants.JsonObjects.PHOTO);
        return photo != null ? photo : getString(jsonObject, "facebook_avatar_url");
    }

    /**
     * Null when nobody is signed in.
     */
    public static MyProfileModel getCurrentUser() {
        // unique() allows at most one row, which parseAndSave keeps by deleting before it inserts.
        return CocoonApplication.getInstance().getDaoSession().getMyProfileModelDao().queryBuilder().unique();
    }

    /**
     * Stores a MyProfile reply as the signed-in user, in place of any earlier one, together with
     * the reviews it received. args[0], when given, is the token from sign-in; otherwise the stored
     * user's token is kept.
     */
    @Override
    public MyProfileModel parseAndSave(JSONObject jsonObject, @Nullable String[] args) {
        // Read before the delete below, because the old row is the only source of the token when
        // args has none.
        MyProfileModel currentUser = getCurrentUser();
        // For example, args {"abc"} gives "abc"; null args with a stored token "xyz" keeps "xyz";
        // no args and no stored user give null, so the new model is signed out.
        String token = args != null && args.length > 0 ? args[0] : currentUser != null ? currentUser.getToken() : null;
        final MyProfileModel myProfileModel = new MyProfileModel(jsonObject, token);

        // One transaction, so a parser on another thread never finds no signed-in user in between.
        final MyProfileModelDao dao = CocoonApplication.getInstance().getDaoSession().getMyProfileModelDao();
        CocoonApplication.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Deleting first keeps exactly one row, so getCurrentUser's unique() query still
                // works after a reply with a different id.
                dao.deleteAll();
                // A plain insert is enough because the table was just emptied.
                dao.insert(myProfileModel);
            }
        });

        JSONArray reviewsJsonArray = jsonObject.optJSONArray("reviews_received");
        // Reviews go in after the profile and outside its transaction; insertOrReplaceInTx writes
        // them in a transaction of their own and replaces rows with the same key.
        if (reviewsJsonArray != null && reviewsJsonArray.length() > 0) {
            List<ReviewModel> reviewModels = new ArrayList<>();
            for (int x = 0; x < reviewsJsonArray.length(); x++) {
                // Each review gets the profile id from the reply, the same id that getReviewModels
                // later queries by.
                reviewModels.add(new ReviewModel(reviewsJsonArray.optJSONObject(x), myProfileModel.getId()));
            }
            CocoonApplication.getInstance().getDaoSession().getReviewModelDao().insertOrReplaceInTx(reviewModels);
        }
        // Clearing the session's cached entities makes later loads read the new rows instead of
        // objects cached before this call.
        CocoonApplication.getInstance().getDaoSession().clear();
        return myProfileModel;
    }

    @Override
    public MyProfileModel parseAndSave(JSONArray jsonArray, @Nullable String[] args) {
        // Has no array form and always returns null.
        return null;
    }

    /**
     * Replaces the stored user with the reply to a profile change, which also clears the change
     * flags.
     */
    public void update(JSONObject jsonObject) {
        // Null args keeps the stored token, so a profile-change reply doesn't sign the user out.
        parseAndSave(jsonObject, null);
    }

    /**
     * Takes only the phone number from the reply, so unsent edits of other fields stay.
     */
    public void updatePhoneNumber(JSONObject jsonObject) {
        // Only this field changes in memory, but insertOrReplace writes the whole object, edits
        // and flags included.
        phone_number = getString(jsonObject, Constants.JsonObjects.PHONE);
        CocoonApplication.getInstance().getDaoSession().getMyProfileModelDao().insertOrReplace(this);
    }

    /**
     * Takes only the photo from the reply, so unsent edits of other fields stay.
     */
    public void updateProfilePicture(JSONObject jsonObject) {
        // Follows the same pattern as updatePhoneNumber and uses the same photo fallback as the
        // reply parser.
        profile_photo = getProfilePhoto(jsonObject);
        CocoonApplication.getInstance().getDaoSession().getMyProfileModelDao().insertOrReplace(this);
    }

    /**
     * Stores the local edits.
     */
    public void save() {
        // Set before the write so the stored row carries the flag; the next parsed reply replaces
        // the row with the flag false.
        hasProfileChanged = true;
        CocoonApplication.getInstance().getDaoSession().getMyProfileModelDao().insertOrReplace(this);
    }

    public boolean isLoggedIn() {
        // An empty token counts as signed out, the same as null.
        return token != null && !token.isEmpty();
    }

    /**
     * Keeps the country and clears the city with 0, which lets the city picker open for the new
     * country.
     */
    public void setSelectedCountry(String iso) {
        countryId = iso;
        cityId = 0L;
    }

    public void setSelectedCity(long cityId) {
        // Does not set cityChanged, and getOnlyUpdatedFieldsJsonObject sends the city only when
        // that flag is set.
        this.cityId = cityId;
    }

    /**
     * The body that completes the profile, or null after a toast about the first missing field
     * (e-mail, first name, last name, country, city). The phone number is not in it: the phone
     * screen sends it on its own.
     */
    public JSONObject checkFields(Context context) {
        // The checks stop at the first gap, so with an empty email and no first name only the
        // email message appears.
        String missing = null;
        // Null and empty count alike for the text fields.
        if (email == null || email.isEmpty()) {
            missing = context.getString(R.string.email_mandatory);
        } else if (first_name == null || first_name.isEmpty()) {
            missing = context.getString(R.string.first_name);
        } else if (last_name == null || last_name.isEmpty()) {
            missing = context.getString(R.string.last_name);
        } else if (countryId == null) {
            // The country only needs to be non-null; an empty string passes.
            missing = context.getString(R.string.must_select_country);
        } else if (cityId == null || cityId == 0) {
            missing = context.getString(R.string.select_city);
        }
        if (missing != null) {
            Toast.makeText(context, missing, Toast.LENGTH_SHORT).show();
            return null;
        }

        // org.json's put with a null value removes the key, so a null username, address line or
        // postcode is left out of the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constants.JsonObjects.USERNAME, username);
            jsonObject.put(Constants.JsonObjects.EMAIL, email);
            jsonObject.put("first_name", first_name);
            jsonObject.put("last_name", last_name);
            jsonObject.put("address_line", address_line);
            jsonObject.put("postcode", postcode);
            // cityId is non-null and non-zero here, since the checks above returned early
            // otherwise.
            jsonObject.put(Constants.JsonObjects.CITY_ID, cityId);
            jsonObject.put("allow_facebook", allow_facebook);
            jsonObject.put("allow_phone_number", allow_phone_number);
            jsonObject.put("allow_email", allow_email);
            // Sent as true whatever the stored flag says.
            jsonObject.put("profile_registration_completed", true);
        } catch (JSONException e) {
            // This failure returns null without a toast, so the caller cannot tell it apart from a
            // missing field.
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * The fields whose change flag is set, plus the e-mail and the three sharing switches, which
     * have no flag.
     */
    public JSONObject getOnlyUpdatedFieldsJsonObject() {
        // For example, with only first_name_changed set, the body has email, the three switches
        // and first_name; a null email is left out by put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constants.JsonObjects.EMAIL, email);
            jsonObject.put("allow_facebook", allow_facebook);
            jsonObject.put("allow_phone_number", allow_phone_number);
            jsonObject.put("allow_email", allow_email);
            if (username_changed) {
                jsonObject.put(Constants.JsonObjects.USERNAME, username);
            }
            if (first_name_changed) {
                jsonObject.put("first_name", first_name);
            }
            if (last_name_changed) {
                jsonObject.put("last_name", last_name);
            }
            if (address_line_changed) {
                jsonObject.put("address_line", address_line);
            }
            if (postcode_change) {
                jsonObject.put("postcode", postcode);
            }
            if (cityChanged) {
                jsonObject.put(Constants.JsonObjects.CITY_ID, cityId);
            }
        } catch (JSONException e) {
            // On failure, the keys added so far are still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        return this.first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return this.last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getAddress_line() {
        return this.address_line;
    }

    public void setAddress_line(String address_line) {
        this.address_line = address_line;
    }

    public String getPostcode() {
        return this.postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPhone_number() {
        return this.phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getProfile_photo() {
        return this.profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public int getAverage_rating() {
        return this.average_rating;
    }

    public void setAverage_rating(int average_rating) {
        this.average_rating = average_rating;
    }

    public String getCountryId() {
        return this.countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public Long getCityId() {
        return this.cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public boolean getAllow_facebook() {
        return this.allow_facebook;
    }

    public void setAllow_facebook(boolean allow_facebook) {
        this.allow_facebook = allow_facebook;
    }

    public boolean getAllow_phone_number() {
        return this.allow_phone_number;
    }

    public void setAllow_phone_number(boolean allow_phone_number) {
        this.allow_phone_number = allow_phone_number;
    }

    public boolean getAllow_email() {
        return this.allow_email;
    }

    public void setAllow_email(boolean allow_email) {
        this.allow_email = allow_email;
    }

    public boolean getProfile_registration_completed() {
        return this.profile_registration_completed;
    }

    public void setProfile_registration_completed(boolean profile_registration_completed) {
        this.profile_registration_completed = profile_registration_completed;
    }

    public boolean getIsFacebookLogin() {
        return this.isFacebookLogin;
    }

    public void setIsFacebookLogin(boolean isFacebookLogin) {
        this.isFacebookLogin = isFacebookLogin;
    }

    public boolean getHasProfileChanged() {
        return this.hasProfileChanged;
    }

    public void setHasProfileChanged(boolean hasProfileChanged) {
        this.hasProfileChanged = hasProfileChanged;
    }

    public boolean getUsername_changed() {
        return this.username_changed;
    }

    public void setUsername_changed(boolean username_changed) {
        this.username_changed = username_changed;
    }

    public boolean getFirst_name_changed() {
        return this.first_name_changed;
    }

    public void setFirst_name_changed(boolean first_name_changed) {
        this.first_name_changed = first_name_changed;
    }

    public boolean getLast_name_changed() {
        return this.last_name_changed;
    }

    public void setLast_name_changed(boolean last_name_changed) {
        this.last_name_changed = last_name_changed;
    }

    public boolean getAddress_line_changed() {
        return this.address_line_changed;
    }

    public void setAddress_line_changed(boolean address_line_changed) {
        this.address_line_changed = address_line_changed;
    }

    public boolean getPostcode_change() {
        return this.postcode_change;
    }

    public void setPostcode_change(boolean postcode_change) {
        this.postcode_change = postcode_change;
    }

    public boolean getCityChanged() {
        return this.cityChanged;
    }

    public void setCityChanged(boolean cityChanged) {
        this.cityChanged = cityChanged;
    }

    /** To-one relationship, resolved on first access. */
    public CityModel getCityModel() {
        // Reloads only when cityId has changed since the last load, for example from 12 to 34;
        // with a null cityId both keys are null, so each call loads again and gets null.
        Long __key = this.cityId;
        if (cityModel__resolvedKey == null || !cityModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // A model made by a constructor has no session until a DAO attaches one.
                throw new DaoException("Entity is detached from DAO context");
            }
            CityModelDao targetDao = daoSession.getCityModelDao();
            // load returns null when no city row has this key, and that null is cached for the
            // key.
            CityModel cityModelNew = targetDao.load(__key);
            // Assigns the city and its key together under this object's lock.
            synchronized (this) {
                cityModel = cityModelNew;
                cityModel__resolvedKey = __key;
            }
        }
        return cityModel;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ReviewModel> getReviewModels() {
        // Loaded once and then kept, unlike the city, so reviews stored later are not seen through
        // this object.
        if (reviewModels == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReviewModelDao targetDao = daoSession.getReviewModelDao();
            // the same query as UserProfileModel's reviews: rows whose receiverId is this id
            List<ReviewModel> reviewModelsNew = targetDao._queryUserProfileModel_ReviewModels(id);
            synchronized (this) {
                // Rechecked under the lock: if another thread stored a list first, that list is
                // kept.
                if (reviewModels == null) {
                    reviewModels = reviewModelsNew;
                }
            }
        }
        return reviewModels;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Without a session, getCityModel and getReviewModels throw DaoException.
        this.daoSession = daoSession;
    }
}
