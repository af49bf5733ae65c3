/*
 * Stores InventoryAroundModel rows in INVENTORY_AROUND_MODEL, where _id is the inventory id and
 * POSITION gives the order of the list. bindValues writes both columns for inserts and updates,
 * readKey and readEntity rebuild entities from a cursor, and attachEntity gives each entity the
 * DaoSession it needs to load its InventoryGameModel. Only the two-argument constructor keeps that
 * session; with the one-argument constructor, entities get a null session and resolving their game
 * throws.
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
 * DAO for table "INVENTORY_AROUND_MODEL".
*/
public class InventoryAroundModelDao extends AbstractDao<InventoryAroundModel, Long> {

    public static final String TABLENAME = "INVENTORY_AROUND_MODEL";

    /**
     * Properties of entity InventoryAroundModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property InventoryId = new Property(0, Long.class, "inventoryId", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
    }

    /**
     * Handed to each entity this DAO attaches; null when the one-argument constructor was used.
     */
    private DaoSession daoSession;


    public InventoryAroundModelDao(DaoConfig config) {
        super(config);
    }
    
    public InventoryAroundModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // POSITION is NOT NULL, matching the primitive int field, so every row has a position.
        db.execSQL("CREATE TABLE " + constraint + "\"INVENTORY_AROUND_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: inventoryId
                "\"POSITION\" INTEGER NOT NULL );"); // 1: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVENTORY_AROUND_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InventoryAroundModel entity) {
        stmt.clearBindings();
 
        Long inventoryId = entity.getInventoryId();
        if (inventoryId != null) {
            stmt.bindLong(1, inventoryId);
        }
        // The position is an int and cannot be null, so unlike the key it is always bound.
        stmt.bindLong(2, entity.getPosition());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InventoryAroundModel entity) {
        stmt.clearBindings();
 
        Long inventoryId = entity.getInventoryId();
        if (inventoryId != null) {
            stmt.bindLong(1, inventoryId);
        }
        stmt.bindLong(2, entity.getPosition());
    }

    @Override
    protected final void attachEntity(InventoryAroundModel entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity, so each entity attached here can resolve
        // its inventory game through the session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InventoryAroundModel readEntity(Cursor cursor, int offset) {
        // The position column is NOT NULL, so it is read with getInt and no null check.
        InventoryAroundModel entity = new InventoryAroundModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // inventoryId
            cursor.getInt(offset + 1) // position
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InventoryAroundModel entity, int offset) {
        entity.setInventoryId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(InventoryAroundModel entity, long rowId) {
        // When the row was inserted with its inventory id, SQLite's row id is that same id, so
        // nothing changes; with a null id this fills in the id SQLite chose.
        entity.setInventoryId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InventoryAroundModel entity) {
        if(entity != null) {
            return entity.getInventoryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(InventoryAroundModel entity) {
        // Dereferences entity, so a null argument is not accepted here, unlike getKey.
        return entity.getInventoryId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
