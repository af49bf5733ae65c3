/*
 * Maps TradeStatusModel entities to rows of a three-column SQLite table through greenDAO. The
 * static createTable and dropTable methods manage the schema. bindValues writes an entity's fields
 * into statement slots 1 to 3, and readKey and readEntity read them back from a cursor starting at
 * a given column offset. The "val" field is the primary key, stored in column "_id", so
 * updateKeyAfterInsert copies the row id back into the entity after an insert. Column order must
 * stay aligned across four places: the Properties ordinals, the CREATE statement, the bind indexes
 * and the cursor offsets.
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
 * DAO for table "TRADE_STATUS_MODEL".
*/
public class TradeStatusModelDao extends AbstractDao<TradeStatusModel, Long> {

    public static final String TABLENAME = "TRADE_STATUS_MODEL";

    /**
     * Properties of entity TradeStatusModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag maps "val" to "_id"; the ordinals 0 to 2 here are
         * the same numbers added to offset in readKey and readEntity.
         */
        public final static Property Val = new Property(0, Long.class, "val", true, "_id");
        public final static Property Display = new Property(1, String.class, "display", false, "DISPLAY");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
    }


    public TradeStatusModelDao(DaoConfig config) {
        super(config);
    }
    
    public TradeStatusModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so inserting a row with a null
        // val makes SQLite assign the id.
        db.execSQL("CREATE TABLE " + constraint + "\"TRADE_STATUS_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: val
                "\"DISPLAY\" TEXT," + // 1: display
                "\"CODE\" TEXT);"); // 2: code
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRADE_STATUS_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TradeStatusModel entity) {
        // Clearing first matters because null fields are skipped below; without it a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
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

    /**
     * Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the two
     * must change together or the two insert paths would write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TradeStatusModel entity) {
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
        // offset is where this entity's first column sits in the cursor; a NULL _id yields null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TradeStatusModel readEntity(Cursor cursor, int offset) {
        TradeStatusModel entity = new TradeStatusModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // val
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // display
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // code
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TradeStatusModel entity, int offset) {
        // Fills an existing instance in place with the same column order and null handling as the
        // constructing overload above.
        entity.setVal(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TradeStatusModel entity, long rowId) {
        // rowId is the id SQLite assigned; for example, inserting an entity with null val that
        // receives rowid 7 leaves getVal() returning 7.
        entity.setVal(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TradeStatusModel entity) {
        if(entity != null) {
            return entity.getVal();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TradeStatusModel entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getVal() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
