/*
 * Reads and writes GameModel rows in the GAME_MODEL table through greenDAO's AbstractDao, keyed by
 * a Long _id. Each game has seven nullable text or integer fields plus a wish-list flag. Every
 * method that touches columns uses the same nine positions: Property ordinal n is cursor column
 * offset+n and statement parameter n+1. createTable, both bindValues overloads and both readEntity
 * methods must therefore change together. Attached entities are given this DAO's session so they
 * can resolve their own relations.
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
 * DAO for table "GAME_MODEL".
*/
public class GameModelDao extends AbstractDao<GameModel, Long> {

    public static final String TABLENAME = "GAME_MODEL";

    /**
     * Properties of entity GameModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column, so the generated _id name is used and it doubles as the
         * SQLite rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Cleaned_name = new Property(2, String.class, "cleaned_name", false, "CLEANED_NAME");
        public final static Property Website = new Property(3, String.class, "website", false, "WEBSITE");
        public final static Property Summary = new Property(4, String.class, "summary", false, "SUMMARY");
        public final static Property Photo = new Property(5, String.class, "photo", false, "PHOTO");
        public final static Property Release_year = new Property(6, String.class, "release_year", false, "RELEASE_YEAR");
        /**
         * Ordinal 7 is stored as INTEGER and read with getLong; it is bound at parameter 8.
         */
        public final static Property Igdb_id = new Property(7, Long.class, "igdb_id", false, "IGDB_ID");
        /**
         * A primitive boolean, so its column cannot be NULL and it is stored as 1 or 0.
         */
        public final static Property IsInWishList = new Property(8, boolean.class, "isInWishList", false, "IS_IN_WISH_LIST");
    }

    /**
     * Null if the one-argument constructor built this DAO; attachEntity then passes null to each
     * entity.
     */
    private DaoSession daoSession;


    public GameModelDao(DaoConfig config) {
        super(config);
    }
    
    public GameModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the cursor positions readEntity uses: adding a column means
        // updating Properties, both bindValues overloads and both readEntity methods at the same
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CLEANED_NAME\" TEXT," + // 2: cleaned_name
                "\"WEBSITE\" TEXT," + // 3: website
                "\"SUMMARY\" TEXT," + // 4: summary
                "\"PHOTO\" TEXT," + // 5: photo
                "\"RELEASE_YEAR\" TEXT," + // 6: release_year
                "\"IGDB_ID\" INTEGER," + // 7: igdb_id
                "\"IS_IN_WISH_LIST\" INTEGER NOT NULL );"); // 8: isInWishList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameModel entity) {
        // Bindings are cleared because only non-null fields are bound below. A skipped parameter
        // must read as NULL, not as the previous game's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is skipped, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cleaned_name = entity.getCleaned_name();
        if (cleaned_name != null) {
            stmt.bindString(3, cleaned_name);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(4, website);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(6, photo);
        }
 
        String release_year = entity.getRelease_year();
        if (release_year != null) {
            stmt.bindString(7, release_year);
        }
 
        Long igdb_id = entity.getIgdb_id();
        if (igdb_id != null) {
            // Parameter 8 is ordinal 7 plus one; an unset IGDB id becomes NULL.
            stmt.bindLong(8, igdb_id);
        }
        // IS_IN_WISH_LIST is NOT NULL, so it is bound every time, with true as 1 and false as 0.
        stmt.bindLong(9, entity.getIsInWishList() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameModel entity) {
        // Raw statement twin of the DatabaseStatement overload; any change to one must be made to
        // the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cleaned_name = entity.getCleaned_name();
        if (cleaned_name != null) {
            stmt.bindString(3, cleaned_name);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(4, website);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(6, photo);
        }
 
        String release_year = entity.getRelease_year();
        if (release_year != null) {
            stmt.bindString(7, release_year);
        }
 
        Long igdb_id = entity.getIgdb_id();
        if (igdb_id != null) {
            stmt.bindLong(8, igdb_id);
        }
        // Same always-bound flag as in the other overload.
        stmt.bindLong(9, entity.getIsInWishList() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(GameModel entity) {
        super.attachEntity(entity);
        // The session is set after the base class registers the entity, so loaded or queried games
        // can resolve relations through it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row starting at offset, or null when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GameModel readEntity(Cursor cursor, int offset) {
        // Builds a new GameModel from nine consecutive columns starting at offset. Each nullable
        // column yields null when the cursor reports NULL; for example, a NULL at offset+7 gives a
        // null IGDB id.
        GameModel entity = new GameModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cleaned_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // website
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // summary
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // release_year
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // igdb_id
            cursor.getShort(offset + 8) != 0 // isInWishList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameModel entity, int offset) {
        // Overwrites every field of an existing instance from the same nine columns; greenDAO may
        // call this because isEntityUpdateable returns true.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCleaned_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebsite(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoto(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRelease_year(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIgdb_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // Any nonzero stored value reads back as true, matching the 1 or 0 written by bindValues.
        entity.setIsInWishList(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GameModel entity, long rowId) {
        // Since _id is the rowid, the insert's rowId is the new key. It is stored on the entity so
        // a game inserted without an id can be loaded or updated by it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GameModel entity) {
        // A null entity gives a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GameModel entity) {
        // Unlike getKey, this dereferences the entity and so throws on null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to refresh cached or passed-in GameModel instances in place through the
        // three-argument readEntity.
        return true;
    }
    
}
