/*
 * Maps InventoryGameModel objects to the eleven-column INVENTORY_GAME_MODEL table and finds the
 * inventory games linked to a user. Nullable Long and String fields are bound only when set and
 * read back through isNull checks, while the two long timestamps and the two boolean flags sit in
 * NOT NULL columns and are always written. Each entity it attaches receives the DaoSession kept by
 * the two-argument constructor. The user lookup joins through JoinInventoriesWithUsers link rows
 * and caches its built query in one field shared by all threads.
 */
package net.obdanor.template.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "INVENTORY_GAME_MODEL".
*/
public class InventoryGameModelDao extends AbstractDao<InventoryGameModel, Long> {

    public static final String TABLENAME = "INVENTORY_GAME_MODEL";

    /**
     * Properties of entity InventoryGameModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GameId = new Property(1, Long.class, "gameId", false, "GAME_ID");
        public final static Property PlatformId = new Property(2, Long.class, "platformId", false, "PLATFORM_ID");
        public final static Property OwnerId = new Property(3, Long.class, "ownerId", false, "OWNER_ID");
        /**
         * A primitive long, so it maps to a NOT NULL column and is read without a null check.
         */
        public final static Property Created_date = new Property(4, long.class, "created_date", false, "CREATED_DATE");
        public final static Property Last_update = new Property(5, long.class, "last_update", false, "LAST_UPDATE");
        public final static Property ConditionId = new Property(6, Long.class, "conditionId", false, "CONDITION_ID");
        public final static Property Comment = new Property(7, String.class, "comment", false, "COMMENT");
        /**
         * Stored as INTEGER 1 or 0 and read back as true for any non-zero value.
         */
        public final static Property Removed = new Property(8, boolean.class, "removed", false, "REMOVED");
        public final static Property Traded = new Property(9, boolean.class, "traded", false, "TRADED");
        public final static Property TradedOn = new Property(10, Long.class, "tradedOn", false, "TRADED_ON");
    }

    /**
     * Given to each attached entity; null if this DAO was built with the one-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once under this DAO's lock on the first user lookup, then reused by every later one.
     */
    private Query<InventoryGameModel> userProfileModel_InventoryGameModelsQuery;


    public InventoryGameModelDao(DaoConfig config) {
        super(config);
    }
    
    public InventoryGameModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four NOT NULL columns are the ones backed by primitive fields, and bindValues always
        // supplies a value for each.
        db.execSQL("CREATE TABLE " + constraint + "\"INVENTORY_GAME_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GAME_ID\" INTEGER," + // 1: gameId
                "\"PLATFORM_ID\" INTEGER," + // 2: platformId
                "\"OWNER_ID\" INTEGER," + // 3: ownerId
                "\"CREATED_DATE\" INTEGER NOT NULL ," + // 4: created_date
                "\"LAST_UPDATE\" INTEGER NOT NULL ," + // 5: last_update
                "\"CONDITION_ID\" INTEGER," + // 6: conditionId
                "\"COMMENT\" TEXT," + // 7: comment
                "\"REMOVED\" INTEGER NOT NULL ," + // 8: removed
                "\"TRADED\" INTEGER NOT NULL ," + // 9: traded
                "\"TRADED_ON\" INTEGER);"); // 10: tradedOn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVENTORY_GAME_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InventoryGameModel entity) {
        // Clearing first means each null field skipped below is stored as NULL, not as a value
        // left from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Each bind index is the property ordinal plus one: id is ordinal 0 at index 1,
            // comment ordinal 7 at index 8, tradedOn ordinal 10 at index 11.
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
 
        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(4, ownerId);
        }
        // Both timestamps are primitives and are always bound, even when they are 0.
        stmt.bindLong(5, entity.getCreated_date());
        stmt.bindLong(6, entity.getLast_update());
 
        Long conditionId = entity.getConditionId();
        if (conditionId != null) {
            stmt.bindLong(7, conditionId);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(8, comment);
        }
        // Booleans are written as 1 or 0: removed true and traded false bind 1 at index 9 and 0 at
        // index 10.
        stmt.bindLong(9, entity.getRemoved() ? 1L: 0L);
        stmt.bindLong(10, entity.getTraded() ? 1L: 0L);
 
        Long tradedOn = entity.getTradedOn();
        if (tradedOn != null) {
            stmt.bindLong(11, tradedOn);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InventoryGameModel entity) {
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
 
        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(4, ownerId);
        }
        stmt.bindLong(5, entity.getCreated_date());
        stmt.bindLong(6, entity.getLast_update());
 
        Long conditionId = entity.getConditionId();
        if (conditionId != null) {
            stmt.bindLong(7, conditionId);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(8, comment);
        }
        stmt.bindLong(9, entity.getRemoved() ? 1L: 0L);
        stmt.bindLong(10, entity.getTraded() ? 1L: 0L);
 
        Long tradedOn = entity.getTradedOn();
        if (tradedOn != null) {
            stmt.bindLong(11, tradedOn);
        }
    }

    @Override
    protected final void attachEntity(InventoryGameModel entity) {
        super.attachEntity(entity);
        // Lets each entity attached through this DAO resolve its relations through the session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Keeps a NULL key as null instead of the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InventoryGameModel readEntity(Cursor cursor, int offset) {
        // Column k of the entity is read at offset plus k, so the same code serves a cursor whose
        // entity columns start later than column 0.
        InventoryGameModel entity = new InventoryGameModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // gameId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // platformId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ownerId
            cursor.getLong(offset + 4), // created_date
            cursor.getLong(offset + 5), // last_update
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // conditionId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // comment
            cursor.getShort(offset + 8) != 0, // removed
            cursor.getShort(offset + 9) != 0, // traded
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // tradedOn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InventoryGameModel entity, int offset) {
        // Refills an existing entity in the same column order as the constructor call above,
        // overwriting every field including the key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGameId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPlatformId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOwnerId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreated_date(cursor.getLong(offset + 4));
        entity.setLast_update(cursor.getLong(offset + 5));
        entity.setConditionId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setComment(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getShort then a non-zero test turns the stored 1 or 0 back into the flag; any other
        // non-zero value also reads as true.
        entity.setRemoved(cursor.getShort(offset + 8) != 0);
        entity.setTraded(cursor.getShort(offset + 9) != 0);
        entity.setTradedOn(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(InventoryGameModel entity, long rowId) {
        // With a null id the insert leaves SQLite to choose the row id, and this writes it back:
        // an entity stored as row 40 then reports getId() 40.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InventoryGameModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(InventoryGameModel entity) {
        // Dereferences entity, so it needs a non-null argument, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "inventoryGameModels" to-many relationship of UserProfileModel. */
    public List<InventoryGameModel> _queryUserProfileModel_InventoryGameModels(Long userId) {
        synchronized (this) {
            if (userProfileModel_InventoryGameModelsQuery == null) {
                QueryBuilder<InventoryGameModel> queryBuilder = queryBuilder();
                // The join matches each inventory game's primary key against InventoryId of the
                // link rows, and the where clause keeps only links for the given user.
                queryBuilder.join(JoinInventoriesWithUsers.class, JoinInventoriesWithUsersDao.Properties.InventoryId)
                    .where(JoinInventoriesWithUsersDao.Properties.UserId.eq(userId));
                userProfileModel_InventoryGameModelsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the shared query, so the parameter set below stays
        // local to this thread.
        Query<InventoryGameModel> query = userProfileModel_InventoryGameModelsQuery.forCurrentThread();
        // Replaces the user id fixed in by the first caller's build, so the one cached query
        // serves every user.
        query.setParameter(0, userId);
        return query.list();
    }

}
