/*
 * Maps MyProfileModel objects to rows of the MY_PROFILE_MODEL SQLite table for greenDAO's
 * AbstractDao, which calls the overridden hooks here when it inserts, loads and updates rows.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity's 25
 * fields into a prepared statement, and the two readEntity overloads turn a cursor row back into
 * an entity. Several places must list the columns in the same order: the Properties ordinals, the
 * CREATE TABLE column list, the 1-based bind slots and the 0-based cursor offsets. After an
 * insert, updateKeyAfterInsert copies the SQLite row id into the entity, and attachEntity gives
 * each attached entity the DaoSession stored at construction.
 */
package net.obdanor.template.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MY_PROFILE_MODEL".
*/
public class MyProfileModelDao extends AbstractDao<MyProfileModel, Long> {

    /**
     * The same table name is written out in the create and drop SQL, so renaming the table means
     * changing all three places together.
     */
    public static final String TABLENAME = "MY_PROFILE_MODEL";

    /**
     * Properties of entity MyProfileModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the ordinal. It equals the column's position in
         * createTable and its offset in readEntity. The fourth argument marks _id as the primary
         * key. A new field needs the next ordinal, and that ordinal has to be used in every one of
         * these places at once.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property First_name = new Property(4, String.class, "first_name", false, "FIRST_NAME");
        public final static Property Last_name = new Property(5, String.class, "last_name", false, "LAST_NAME");
        public final static Property Address_line = new Property(6, String.class, "address_line", false, "ADDRESS_LINE");
        public final static Property Postcode = new Property(7, String.class, "postcode", false, "POSTCODE");
        public final static Property Phone_number = new Property(8, String.class, "phone_number", false, "PHONE_NUMBER");
        public final static Property Profile_photo = new Property(9, String.class, "profile_photo", false, "PROFILE_PHOTO");
        /**
         * Average_rating and the boolean properties are Java primitives, so their columns are
         * created NOT NULL and bindValues binds them without a null check.
         */
        public final static Property Average_rating = new Property(10, int.class, "average_rating", false, "AVERAGE_RATING");
        public final static Property CountryId = new Property(11, String.class, "countryId", false, "COUNTRY_ID");
        public final static Property CityId = new Property(12, Long.class, "cityId", false, "CITY_ID");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0, and any nonzero stored value
         * is read back as true.
         */
        public final static Property Allow_facebook = new Property(13, boolean.class, "allow_facebook", false, "ALLOW_FACEBOOK");
        public final static Property Allow_phone_number = new Property(14, boolean.class, "allow_phone_number", false, "ALLOW_PHONE_NUMBER");
        public final static Property Allow_email = new Property(15, boolean.class, "allow_email", false, "ALLOW_EMAIL");
        public final static Property Profile_registration_completed = new Property(16, boolean.class, "profile_registration_completed", false, "PROFILE_REGISTRATION_COMPLETED");
        public final static Property IsFacebookLogin = new Property(17, boolean.class, "isFacebookLogin", false, "IS_FACEBOOK_LOGIN");
        public final static Property HasProfileChanged = new Property(18, boolean.class, "hasProfileChanged", false, "HAS_PROFILE_CHANGED");
        public final static Property Username_changed = new Property(19, boolean.class, "username_changed", false, "USERNAME_CHANGED");
        public final static Property First_name_changed = new Property(20, boolean.class, "first_name_changed", false, "FIRST_NAME_CHANGED");
        public final static Property Last_name_changed = new Property(21, boolean.class, "last_name_changed", false, "LAST_NAME_CHANGED");
        public final static Property Address_line_changed = new Property(22, boolean.class, "address_line_changed", false, "ADDRESS_LINE_CHANGED");
        public final static Property Postcode_change = new Property(23, boolean.class, "postcode_change", false, "POSTCODE_CHANGE");
        public final static Property CityChanged = new Property(24, boolean.class, "cityChanged", false, "CITY_CHANGED");
    }

    /**
     * Set only by the two-argument constructor, so a DAO built with the one-argument constructor
     * leaves this null.
     */
    private DaoSession daoSession;


    public MyProfileModelDao(DaoConfig config) {
        super(config);
    }
    
    public MyProfileModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id. An insert that
        // leaves it NULL therefore gets a fresh number, and updateKeyAfterInsert writes that
        // number back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_PROFILE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TOKEN\" TEXT," + // 1: token
                "\"USERNAME\" TEXT," + // 2: username
                "\"EMAIL\" TEXT," + // 3: email
                "\"FIRST_NAME\" TEXT," + // 4: first_name
                "\"LAST_NAME\" TEXT," + // 5: last_name
                "\"ADDRESS_LINE\" TEXT," + // 6: address_line
                "\"POSTCODE\" TEXT," + // 7: postcode
                "\"PHONE_NUMBER\" TEXT," + // 8: phone_number
                "\"PROFILE_PHOTO\" TEXT," + // 9: profile_photo
                "\"AVERAGE_RATING\" INTEGER NOT NULL ," + // 10: average_rating
                "\"COUNTRY_ID\" TEXT," + // 11: countryId
                "\"CITY_ID\" INTEGER," + // 12: cityId
                "\"ALLOW_FACEBOOK\" INTEGER NOT NULL ," + // 13: allow_facebook
                "\"ALLOW_PHONE_NUMBER\" INTEGER NOT NULL ," + // 14: allow_phone_number
                "\"ALLOW_EMAIL\" INTEGER NOT NULL ," + // 15: allow_email
                "\"PROFILE_REGISTRATION_COMPLETED\" INTEGER NOT NULL ," + // 16: profile_registration_completed
                "\"IS_FACEBOOK_LOGIN\" INTEGER NOT NULL ," + // 17: isFacebookLogin
                "\"HAS_PROFILE_CHANGED\" INTEGER NOT NULL ," + // 18: hasProfileChanged
                "\"USERNAME_CHANGED\" INTEGER NOT NULL ," + // 19: username_changed
                "\"FIRST_NAME_CHANGED\" INTEGER NOT NULL ," + // 20: first_name_changed
                "\"LAST_NAME_CHANGED\" INTEGER NOT NULL ," + // 21: last_name_changed
                "\"ADDRESS_LINE_CHANGED\" INTEGER NOT NULL ," + // 22: address_line_changed
                "\"POSTCODE_CHANGE\" INTEGER NOT NULL ," + // 23: postcode_change
                "\"CITY_CHANGED\" INTEGER NOT NULL );"); // 24: cityChanged
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, a missing table does not cause an error. Dropping the table
        // discards every stored profile row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_PROFILE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyProfileModel entity) {
        // A prepared statement can be reused across entities, so clearing resets every slot to
        // NULL first. The null checks below then skip binding, which leaves that column NULL
        // rather than holding the previous entity's value.
        stmt.clearBindings();
 
        // The bind slot is the property ordinal plus one because SQLite parameters are 1-based;
        // for example, id has ordinal 0 and goes to slot 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(5, first_name);
        }
 
        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(6, last_name);
        }
 
        String address_line = entity.getAddress_line();
        if (address_line != null) {
            stmt.bindString(7, address_line);
        }
 
        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(8, postcode);
        }
 
        String phone_number = entity.getPhone_number();
        if (phone_number != null) {
            stmt.bindString(9, phone_number);
        }
 
        String profile_photo = entity.getProfile_photo();
        if (profile_photo != null) {
            stmt.bindString(10, profile_photo);
        }
        // average_rating is a primitive int, so it is bound with no null check into its NOT NULL
        // column.
        stmt.bindLong(11, entity.getAverage_rating());
 
        String countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindString(12, countryId);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(13, cityId);
        }
        // Booleans are bound as 1L or 0L. For example, allow_facebook set to true puts 1 in slot
        // 14, which is ALLOW_FACEBOOK at ordinal 13.
        stmt.bindLong(14, entity.getAllow_facebook() ? 1L: 0L);
        stmt.bindLong(15, entity.getAllow_phone_number() ? 1L: 0L);
        stmt.bindLong(16, entity.getAllow_email() ? 1L: 0L);
        stmt.bindLong(17, entity.getProfile_registration_completed() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsFacebookLogin() ? 1L: 0L);
        stmt.bindLong(19, entity.getHasProfileChanged() ? 1L: 0L);
        stmt.bindLong(20, entity.getUsername_changed() ? 1L: 0L);
        stmt.bindLong(21, entity.getFirst_name_changed() ? 1L: 0L);
        stmt.bindLong(22, entity.getLast_name_changed() ? 1L: 0L);
        stmt.bindLong(23, entity.getAddress_line_changed() ? 1L: 0L);
        stmt.bindLong(24, entity.getPostcode_change() ? 1L: 0L);
        stmt.bindLong(25, entity.getCityChanged() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyProfileModel entity) {
        // Makes the same bindings as the DatabaseStatement overload, but for the Android
        // SQLiteStatement, so any column change must be made identically in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(5, first_name);
        }
 
        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(6, last_name);
        }
 
        String address_line = entity.getAddress_line();
        if (address_line != null) {
            stmt.bindString(7, address_line);
        }
 
        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(8, postcode);
        }
 
        String phone_number = entity.getPhone_number();
        if (phone_number != null) {
            stmt.bindString(9, phone_number);
        }
 
        String profile_photo = entity.getProfile_photo();
        if (profile_photo != null) {
            stmt.bindString(10, profile_photo);
        }
        stmt.bindLong(11, entity.getAverage_rating());
 
        String countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindString(12, countryId);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(13, cityId);
        }
        stmt.bindLong(14, entity.getAllow_facebook() ? 1L: 0L);
        stmt.bindLong(15, entity.getAllow_phone_number() ? 1L: 0L);
        stmt.bindLong(16, entity.getAllow_email() ? 1L: 0L);
        stmt.bindLong(17, entity.getProfile_registration_completed() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsFacebookLogin() ? 1L: 0L);
        stmt.bindLong(19, entity.getHasProfileChanged() ? 1L: 0L);
        stmt.bindLong(20, entity.getUsername_changed() ? 1L: 0L);
        stmt.bindLong(21, entity.getFirst_name_changed() ? 1L: 0L);
        stmt.bindLong(22, entity.getLast_name_changed() ? 1L: 0L);
        stmt.bindLong(23, entity.getAddress_line_changed() ? 1L: 0L);
        stmt.bindLong(24, entity.getPostcode_change() ? 1L: 0L);
        stmt.bindLong(25, entity.getCityChanged() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(MyProfileModel entity) {
        super.attachEntity(entity);
        // Every entity passed through attachEntity receives the session held in daoSession, and
        // that session is null if the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary-key column at the given offset and returns null when _id is NULL,
        // without building the rest of the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyProfileModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional and follow column order, and offset shifts every
        // index. For example, a row whose profile columns start at cursor column 10 reads id from
        // column 10 and cityChanged from column 34. Nullable columns are checked with isNull
        // first, while NOT NULL columns are read directly.
        MyProfileModel entity = new MyProfileModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // first_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // last_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // address_line
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // postcode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phone_number
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // profile_photo
            cursor.getInt(offset + 10), // average_rating
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // countryId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // cityId
            cursor.getShort(offset + 13) != 0, // allow_facebook
            cursor.getShort(offset + 14) != 0, // allow_phone_number
            cursor.getShort(offset + 15) != 0, // allow_email
            cursor.getShort(offset + 16) != 0, // profile_registration_completed
            cursor.getShort(offset + 17) != 0, // isFacebookLogin
            cursor.getShort(offset + 18) != 0, // hasProfileChanged
            cursor.getShort(offset + 19) != 0, // username_changed
            cursor.getShort(offset + 20) != 0, // first_name_changed
            cursor.getShort(offset + 21) != 0, // last_name_changed
            cursor.getShort(offset + 22) != 0, // address_line_changed
            cursor.getShort(offset + 23) != 0, // postcode_change
            cursor.getShort(offset + 24) != 0 // cityChanged
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyProfileModel entity, int offset) {
        // Overwrites every field of an existing instance from the current row, in the same column
        // order as the constructor path, so a caller's reference sees the reloaded values without
        // a new object being created.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirst_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLast_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddress_line(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPostcode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhone_number(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProfile_photo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The NOT NULL columns, average_rating and the flags below, are read without an isNull
        // check, as in the constructor path.
        entity.setAverage_rating(cursor.getInt(offset + 10));
        entity.setCountryId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCityId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setAllow_facebook(cursor.getShort(offset + 13) != 0);
        entity.setAllow_phone_number(cursor.getShort(offset + 14) != 0);
        entity.setAllow_email(cursor.getShort(offset + 15) != 0);
        entity.setProfile_registration_completed(cursor.getShort(offset + 16) != 0);
        entity.setIsFacebookLogin(cursor.getShort(offset + 17) != 0);
        entity.setHasProfileChanged(cursor.getShort(offset + 18) != 0);
        entity.setUsername_changed(cursor.getShort(offset + 19) != 0);
        entity.setFirst_name_changed(cursor.getShort(offset + 20) != 0);
        entity.setLast_name_changed(cursor.getShort(offset + 21) != 0);
        entity.setAddress_line_changed(cursor.getShort(offset + 22) != 0);
        entity.setPostcode_change(cursor.getShort(offset + 23) != 0);
        entity.setCityChanged(cursor.getShort(offset + 24) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MyProfileModel entity, long rowId) {
        // Because _id is the SQLite row id, the rowId returned by the insert is the new key. For
        // example, inserting with a null id that SQLite numbers 42 sets the entity's id to 42 and
        // returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyProfileModel entity) {
        // Returns null both for a null entity and for an entity whose id has not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MyProfileModel entity) {
        // Returns true once an id is present, whether the caller set it or updateKeyAfterInsert
        // filled it in after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that entity instances may be modified, for
        // example by writing a new row id back through updateKeyAfterInsert.
        return true;
    }
    
}
