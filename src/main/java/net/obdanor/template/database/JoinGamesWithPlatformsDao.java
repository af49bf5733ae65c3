/*
 * Stores game-to-platform link rows in JOIN_GAMES_WITH_PLATFORMS, with a generated _id, a GAME_ID
 * and a PLATFORM_ID. The Properties ordinals fix one column order used by createTable, the bind
 * indexes and the cursor offsets. bindValues writes an entity for insert or update, readKey and
 * readEntity rebuild it from a cursor, and updateKeyAfterInsert copies the new row id into it. No
 * DaoSession is handed to the entities, so a link row resolves no relation itself.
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
 * DAO for table "JOIN_GAMES_WITH_PLATFORMS".
*/
public class JoinGamesWithPlatformsDao extends AbstractDao<JoinGamesWithPlatforms, Long> {

    public static final String TABLENAME = "JOIN_GAMES_WITH_PLATFORMS";

    /**
     * Properties of entity JoinGamesWithPlatforms.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GameId = new Property(1, Long.class, "gameId", false, "GAME_ID");
        /**
         * Ordinal 2, so PLATFORM_ID is bound at index 3 and read at cursor offset plus 2.
         */
        public final static Property PlatformId = new Property(2, Long.class, "platformId", false, "PLATFORM_ID");
    }


    public JoinGamesWithPlatformsDao(DaoConfig config) {
        super(config);
    }
    
    public JoinGamesWithPlatformsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither id column is NOT NULL or unique, so a link with a missing id or a repeated game
        // and platform pair is accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_GAMES_WITH_PLATFORMS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GAME_ID\" INTEGER," + // 1: gameId
                "\"PLATFORM_ID\" INTEGER);"); // 2: platformId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_GAMES_WITH_PLATFORMS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinGamesWithPlatforms entity) {
        // Clearing first makes each null skipped below land as NULL rather than as a value from an
        // earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id, _id gets NULL and SQLite picks the row id, which
            // updateKeyAfterInsert then writes back.
            stmt.bindLong(1, id);
        }
 
        Long gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindLong(2, gameId);
        }
 
        Long platformId = entity.getPlatformId();
        if (platformId != null) {
            // Left unbound when null, so PLATFORM_ID is stored as NULL.
            stmt.bindLong(3, platformId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinGamesWithPlatforms entity) {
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
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key is read as null rather than as the 0 getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JoinGamesWithPlatforms readEntity(Cursor cursor, int offset) {
        // Columns are read from offset on: with offset 2, id comes from column 2, gameId from 3
        // and platformId from 4.
        JoinGamesWithPlatforms entity = new JoinGamesWithPlatforms( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // gameId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // platformId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JoinGamesWithPlatforms entity, int offset) {
        // Overwrites all three fields of an existing entity, the key included, in the same column
        // order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGameId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPlatformId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(JoinGamesWithPlatforms entity, long rowId) {
        // Example: a link stored by SQLite as row 15 reports getId() 15 afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(JoinGamesWithPlatforms entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(JoinGamesWithPlatforms entity) {
        // Dereferences entity, so it needs a non-null argument, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
