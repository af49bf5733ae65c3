/*
 * Maps GameConditionModel to the GAME_CONDITION_MODEL table for greenDAO. Properties names the
 * three columns, createTable and dropTable manage the schema, and the bind and read methods
 * convert between entities and SQLite rows in a fixed column order. The val field is stored in the
 * _id INTEGER PRIMARY KEY column, so it is the key used by load, insertOrReplace and
 * updateKeyAfterInsert.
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
 * DAO for table "GAME_CONDITION_MODEL".
*/
public class GameConditionModelDao extends AbstractDao<GameConditionModel, Long> {

    public static final String TABLENAME = "GAME_CONDITION_MODEL";

    /**
     * Properties of entity GameConditionModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the column positions that readEntity reads at; Val is marked as the
         * primary key and stored as _id.
         */
        public final static Property Val = new Property(0, Long.class, "val", true, "_id");
        public final static Property Display = new Property(1, String.class, "display", false, "DISPLAY");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
    }


    public GameConditionModelDao(DaoConfig config) {
        super(config);
    }
    
    public GameConditionModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_CONDITION_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: val
                "\"DISPLAY\" TEXT," + // 1: display
                "\"CODE\" TEXT);"); // 2: code
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_CONDITION_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameConditionModel entity) {
        // Clearing first matters because null fields are skipped below: on a reused statement an
        // unbound parameter would otherwise keep an earlier entity's value instead of binding as
        // NULL.
        stmt.clearBindings();
 
        Long val = entity.getVal();
        if (val != null) {
            // Parameter indexes start at 1, one above the Property ordinals.
            stmt.bindLong(1, val);
        }
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(2, display);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameConditionModel entity) {
        stmt.clearBindings();
 
        Long val = entity.getVal();
        if (val != null) {
            stmt.bindLong(1, val);
        }
 
        String display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(2, display);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same reader works when
        // other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GameConditionModel readEntity(Cursor cursor, int offset) {
        // Reads the columns in Property order and keeps SQL NULL as Java null.
        GameConditionModel entity = new GameConditionModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // val
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // display
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // code
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameConditionModel entity, int offset) {
        entity.setVal(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GameConditionModel entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's rowid is the key itself, so the new row id is
        // written back into val.
        entity.setVal(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GameConditionModel entity) {
        if(entity != null) {
            return entity.getVal();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GameConditionModel entity) {
        // A null val means the entity has no key yet.
        return entity.getVal() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
