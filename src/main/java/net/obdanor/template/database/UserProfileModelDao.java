/*
 * Maps UserProfileModel objects to USER_PROFILE_MODEL rows through greenDAO's AbstractDao, across
 * eleven columns. createTable and dropTable manage the schema. The bindValues pair writes an
 * entity's fields into a statement, and readKey and the readEntity pair rebuild entities from
 * cursor rows. attachEntity gives each attached entity the DaoSession passed to the two-argument
 * constructor. updateKeyAfterInsert copies the new row id back into the entity.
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
 * DAO for table "USER_PROFILE_MODEL".
*/
public class UserProfileModelDao extends AbstractDao<UserProfileModel, Long> {

    public static final String TABLENAME = "USER_PROFILE_MODEL";

    /**
     * Properties of entity UserProfileModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 10 follow the column order in createTable. average_rating (int) and
         * lastUpdate (long) are the only primitive properties, so neither can be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property Average_rating = new Property(4, int.class, "average_rating", false, "AVERAGE_RATING");
        public final static Property Profile_photo = new Property(5, String.class, "profile_photo", false, "PROFILE_PHOTO");
        public final static Property CityId = new Property(6, Long.class, "cityId", false, "CITY_ID");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Facebook_profile = new Property(9, String.class, "facebook_profile", false, "FACEBOOK_PROFILE");
        public final static Property LastUpdate = new Property(10, long.class, "lastUpdate", false, "LAST_UPDATE");
    }

    /**
     * Set only by the two-argument constructor. It stays null when the DAO is built from config
     * alone, and attachEntity passes it on unchanged.
     */
    private DaoSession daoSession;


    public UserProfileModelDao(DaoConfig config) {
        super(config);
    }
    
    public UserProfileModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only AVERAGE_RATING and LAST_UPDATE are NOT NULL, matching the two primitive properties.
        // _id, as INTEGER PRIMARY KEY, is assigned by SQLite when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROFILE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"FIRST_NAME\" TEXT," + // 2: firstName
                "\"LAST_NAME\" TEXT," + // 3: lastName
                "\"AVERAGE_RATING\" INTEGER NOT NULL ," + // 4: average_rating
                "\"PROFILE_PHOTO\" TEXT," + // 5: profile_photo
                "\"CITY_ID\" INTEGER," + // 6: cityId
                "\"PHONE\" TEXT," + // 7: phone
                "\"EMAIL\" TEXT," + // 8: email
                "\"FACEBOOK_PROFILE\" TEXT," + // 9: facebook_profile
                "\"LAST_UPDATE\" INTEGER NOT NULL );"); // 10: lastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROFILE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfileModel entity) {
        // Null fields below skip their bind. Clearing first makes them NULL instead of keeping the
        // previous entity's values in a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are one-based, one above each ordinal: username (1) goes to slot 2,
            // facebook_profile (9) to slot 10 and lastUpdate (10) to slot 11.
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
        // Bound every time, because the int getter cannot return null. A rating of zero is stored
        // as 0.
        stmt.bindLong(5, entity.getAverage_rating());
 
        String profile_photo = entity.getProfile_photo();
        if (profile_photo != null) {
            stmt.bindString(6, profile_photo);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(7, cityId);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
 
        String facebook_profile = entity.getFacebook_profile();
        if (facebook_profile != null) {
            stmt.bindString(10, facebook_profile);
        }
        // Always bound as well. A lastUpdate the entity never set is stored as whatever the long
        // getter returns.
        stmt.bindLong(11, entity.getLastUpdate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfileModel entity) {
        // Same eleven slots as the DatabaseStatement overload. Edit both together, or inserts
        // through the two statement kinds will differ.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
        stmt.bindLong(5, entity.getAverage_rating());
 
        String profile_photo = entity.getProfile_photo();
        if (profile_photo != null) {
            stmt.bindString(6, profile_photo);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(7, cityId);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
 
        String facebook_profile = entity.getFacebook_profile();
        if (facebook_profile != null) {
            stmt.bindString(10, facebook_profile);
        }
        stmt.bindLong(11, entity.getLastUpdate());
    }

    @Override
    protected final void attachEntity(UserProfileModel entity) {
        super.attachEntity(entity);
        // Runs after the base attach and gives the entity the session this DAO holds.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, where this entity's columns start in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserProfileModel readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. With offset 2, email (ordinal 8) comes
        // from column 10. NULL columns become null fields, except the two primitives, which are
        // read directly.
        UserProfileModel entity = new UserProfileModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.getInt(offset + 4), // average_rating
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // profile_photo
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // cityId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // facebook_profile
            cursor.getLong(offset + 10) // lastUpdate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserProfileModel entity, int offset) {
        // Overwrites every field of an existing instance from the same layout, including setting
        // fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAverage_rating(cursor.getInt(offset + 4));
        entity.setProfile_photo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCityId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFacebook_profile(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // getLong without a null check relies on LAST_UPDATE being NOT NULL.
        entity.setLastUpdate(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserProfileModel entity, long rowId) {
        // SQLite's row id becomes the id, so the entity can be updated by key after insertion.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserProfileModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserProfileModel entity) {
        // Dereferences entity, so a null entity throws here, whereas getKey returns null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
