/*
 * Maps MyGameInventoryModel objects to the nine-column MY_GAME_INVENTORY_MODEL table for greenDAO
 * and hands each attached entity this DAO's session. Writes go through bindValues into slots 1 to
 * 9, and reads go through readKey and readEntity from columns offset+0 to offset+8, all in the
 * order listed in Properties and the CREATE TABLE text. The four primitive fields (in_trade,
 * last_update, created_date, traded) are NOT NULL columns and are always bound, with the two
 * booleans stored as 1 or 0. The other five are nullable and are left unbound when null. The
 * session given to the two-argument constructor is kept and passed on in attachEntity.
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
 * DAO for table "MY_GAME_INVENTORY_MODEL".
*/
public class MyGameInventoryModelDao extends AbstractDao<MyGameInventoryModel, Long> {

    public static final String TABLENAME = "MY_GAME_INVENTORY_MODEL";

    /**
     * Properties of entity MyGameInventoryModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 match the column order; the primitive types boolean and long mark the
         * NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlatformId = new Property(1, Long.class, "platformId", false, "PLATFORM_ID");
        public final static Property Comment = new Property(2, String.class, "comment", false, "COMMENT");
        public final static Property In_trade = new Property(3, boolean.class, "in_trade", false, "IN_TRADE");
        public final static Property Last_update = new Property(4, long.class, "last_update", false, "LAST_UPDATE");
        public final static Property Created_date = new Property(5, long.class, "created_date", false, "CREATED_DATE");
        public final static Property Traded = new Property(6, boolean.class, "traded", false, "TRADED");
        public final static Property GameId = new Property(7, Long.class, "gameId", false, "GAME_ID");
        public final static Property ConditionId = new Property(8, Long.class, "conditionId", false, "CONDITION_ID");
    }

    /**
     * Stays null when the config-only constructor is used, and attachEntity then passes null on.
     */
    private DaoSession daoSession;


    public MyGameInventoryModelDao(DaoConfig config) {
        super(config);
    }
    
    public MyGameInventoryModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept here as well as in the base class so that attachEntity can give it to entities.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on the primitive columns means a row always has values for them, which
        // readEntity relies on when it reads them without a NULL check.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_GAME_INVENTORY_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PLATFORM_ID\" INTEGER," + // 1: platformId
                "\"COMMENT\" TEXT," + // 2: comment
                "\"IN_TRADE\" INTEGER NOT NULL ," + // 3: in_trade
                "\"LAST_UPDATE\" INTEGER NOT NULL ," + // 4: last_update
                "\"CREATED_DATE\" INTEGER NOT NULL ," + // 5: created_date
                "\"TRADED\" INTEGER NOT NULL ," + // 6: traded
                "\"GAME_ID\" INTEGER," + // 7: gameId
                "\"CONDITION_ID\" INTEGER);"); // 8: conditionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_GAME_INVENTORY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyGameInventoryModel entity) {
        // Cleared so that nullable slots left unbound don't keep values from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindLong(2, platformId);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }
        // Booleans become 1 or 0, and readEntity turns any nonzero value back into true, so true
        // is written as 1 and read back as true.
        stmt.bindLong(4, entity.getIn_trade() ? 1L: 0L);
        // last_update and created_date are bound unchanged; as primitives they have no null case.
        stmt.bindLong(5, entity.getLast_update());
        stmt.bindLong(6, entity.getCreated_date());
        stmt.bindLong(7, entity.getTraded() ? 1L: 0L);
 
        // gameId and conditionId are nullable and left NULL when unset.
        Long gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindLong(8, gameId);
        }
 
        Long conditionId = entity.getConditionId();
        if (conditionId != null) {
            stmt.bindLong(9, conditionId);
        }
    }

    /**
     * Does the same binding for the Android statement type; both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyGameInventoryModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindLong(2, platformId);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }
        stmt.bindLong(4, entity.getIn_trade() ? 1L: 0L);
        stmt.bindLong(5, entity.getLast_update());
        stmt.bindLong(6, entity.getCreated_date());
        stmt.bindLong(7, entity.getTraded() ? 1L: 0L);
 
        Long gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindLong(8, gameId);
        }
 
        Long conditionId = entity.getConditionId();
        if (conditionId != null) {
            stmt.bindLong(9, conditionId);
        }
    }

    /**
     * Runs the base hook, then hands this DAO's session to the entity through __setDaoSession.
     */
    @Override
    protected final void attachEntity(MyGameInventoryModel entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyGameInventoryModel readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in column order, id first; NOT NULL columns are read
        // directly, and nullable ones go through isNull so that NULL stays null.
        MyGameInventoryModel entity = new MyGameInventoryModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // platformId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comment
            cursor.getShort(offset + 3) != 0, // in_trade
            cursor.getLong(offset + 4), // last_update
            cursor.getLong(offset + 5), // created_date
            cursor.getShort(offset + 6) != 0, // traded
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // gameId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // conditionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyGameInventoryModel entity, int offset) {
        // Refills an existing object from the row with the same conversions as the constructor
        // path, for example IN_TRADE 0 becomes false.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlatformId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setComment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIn_trade(cursor.getShort(offset + 3) != 0);
        entity.setLast_update(cursor.getLong(offset + 4));
        entity.setCreated_date(cursor.getLong(offset + 5));
        entity.setTraded(cursor.getShort(offset + 6) != 0);
        entity.setGameId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setConditionId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MyGameInventoryModel entity, long rowId) {
        // Puts SQLite's row id into the entity after an insert and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyGameInventoryModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MyGameInventoryModel entity) {
        // Reports whether the entity has an id yet; a new object with a null id is inserted with
        // an unbound key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
