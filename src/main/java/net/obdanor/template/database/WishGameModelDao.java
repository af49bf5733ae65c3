/*
 * Maps WishGameModel entities to rows of the WISH_GAME_MODEL SQLite table for greenDAO's
 * AbstractDao, which decides when each method runs. createTable and dropTable manage the schema,
 * bindValues writes an entity into an insert or update statement, and readKey and readEntity read
 * a row back from a cursor. The ordinals 0-4 in Properties, the column order in createTable, the
 * bind indexes 1-5 and the cursor offsets 0-4 all name the same five columns in the same order. A
 * row id returned by an insert is written back into the entity, and each attached entity receives
 * the session given to the two-argument constructor.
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
 * DAO for table "WISH_GAME_MODEL".
*/
public class WishGameModelDao extends AbstractDao<WishGameModel, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "WISH_GAME_MODEL";

    /**
     * Properties of entity WishGameModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's cursor offset and its bind index minus one; only this
         * property is the primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GameId = new Property(1, Long.class, "gameId", false, "GAME_ID");
        public final static Property PlatformId = new Property(2, Long.class, "platformId", false, "PLATFORM_ID");
        /**
         * Primitive types go with the NOT NULL columns; the three Long properties map to nullable
         * columns.
         */
        public final static Property Matching_inventory_games_count = new Property(3, int.class, "matching_inventory_games_count", false, "MATCHING_INVENTORY_GAMES_COUNT");
        public final static Property Last_update = new Property(4, long.class, "last_update", false, "LAST_UPDATE");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * the entity.
     */
    private DaoSession daoSession;


    public WishGameModelDao(DaoConfig config) {
        super(config);
    }
    
    public WishGameModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "WISH_GAME_MODEL"
        // (...), so it does not fail on a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WISH_GAME_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GAME_ID\" INTEGER," + // 1: gameId
                "\"PLATFORM_ID\" INTEGER," + // 2: platformId
                "\"MATCHING_INVENTORY_GAMES_COUNT\" INTEGER NOT NULL ," + // 3: matching_inventory_games_count
                "\"LAST_UPDATE\" INTEGER NOT NULL );"); // 4: last_update
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WISH_GAME_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WishGameModel entity) {
        // Resets every parameter to NULL, so a null field skipped below is stored as NULL rather
        // than keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, and the INTEGER PRIMARY KEY AUTOINCREMENT column then receives
        // a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindLong(2, gameId);
        }
 
        Long platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindLong(3, platformId);
        }
        // The primitive fields are always bound; bind indexes are 1-based, so the count of ordinal
        // 3 goes to index 4.
        stmt.bindLong(4, entity.getMatching_inventory_games_count());
        stmt.bindLong(5, entity.getLast_update());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WishGameModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindLong(2, gameId);
        }
 
        Long platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindLong(3, platformId);
        }
        stmt.bindLong(4, entity.getMatching_inventory_games_count());
        stmt.bindLong(5, entity.getLast_update());
    }

    @Override
    protected final void attachEntity(WishGameModel entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WishGameModel readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as a null Long for the three nullable columns; the NOT
        // NULL columns are read directly.
        WishGameModel entity = new WishGameModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // gameId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // platformId
            cursor.getInt(offset + 3), // matching_inventory_games_count
            cursor.getLong(offset + 4) // last_update
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WishGameModel entity, int offset) {
        // Refills an existing entity in place, reading the same offsets as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGameId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPlatformId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMatching_inventory_games_count(cursor.getInt(offset + 3));
        entity.setLast_update(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WishGameModel entity, long rowId) {
        // The id from the insert is stored on the entity, so hasKey is true for it from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WishGameModel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WishGameModel entity) {
        // The entity must be non-null here; an entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows of this table.
        return true;
    }
    
}
