/*
 * Stores JoinInventoriesWithUsers links, one user id and one inventory id per row, in a single
 * SQLite table through greenDAO. Writes go through bindValues, which fills statement slots 1 to 3
 * in the order id, userId, inventoryId. Reads go through readKey and readEntity, which take the
 * same fields from cursor columns offset+0 to offset+2. Properties, the CREATE TABLE text, the
 * bind slots and the cursor offsets all share that one order, and all four must change together.
 * An insert leaves a null id unbound, and updateKeyAfterInsert then writes SQLite's row id back
 * into the object.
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
 * DAO for table "JOIN_INVENTORIES_WITH_USERS".
*/
public class JoinInventoriesWithUsersDao extends AbstractDao<JoinInventoriesWithUsers, Long> {

    public static final String TABLENAME = "JOIN_INVENTORIES_WITH_USERS";

    /**
     * Properties of entity JoinInventoriesWithUsers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the column order; only Id is the primary key, and it is stored under
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property InventoryId = new Property(2, Long.class, "inventoryId", false, "INVENTORY_ID");
    }


    public JoinInventoriesWithUsersDao(DaoConfig config) {
        super(config);
    }
    
    public JoinInventoriesWithUsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so creating a table that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_INVENTORIES_WITH_USERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"INVENTORY_ID\" INTEGER);"); // 2: inventoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_INVENTORIES_WITH_USERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinInventoriesWithUsers entity) {
        // Clearing stops a skipped slot from carrying the last entity's value into this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        // A null inventoryId is stored as SQL NULL; the JSON constructor gives 0 instead when the
        // object has no "id".
        Long inventoryId = entity.getInventoryId();
        if (inventoryId != null) {
            stmt.bindLong(3, inventoryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinInventoriesWithUsers entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long inventoryId = entity.getInventoryId();
        if (inventoryId != null) {
            stmt.bindLong(3, inventoryId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset+0, the key; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JoinInventoriesWithUsers readEntity(Cursor cursor, int offset) {
        JoinInventoriesWithUsers entity = new JoinInventoriesWithUsers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // inventoryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JoinInventoriesWithUsers entity, int offset) {
        // Overwrites all three fields of an existing object from the row, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setInventoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(JoinInventoriesWithUsers entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(JoinInventoriesWithUsers entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(JoinInventoriesWithUsers entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
