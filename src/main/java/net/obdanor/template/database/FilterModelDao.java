/*
 * Persists FilterModel rows through greenDAO's AbstractDao. Each row holds an id, an optional city
 * id and a changed flag. Statements receive the three fields in column order, cursors are read
 * back in the same order, and the boolean is stored as the integer 1 or 0. Each entity it attaches
 * gets the DAO session so it can resolve its own relations.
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
 * DAO for table "FILTER_MODEL".
*/
public class FilterModelDao extends AbstractDao<FilterModel, Long> {

    public static final String TABLENAME = "FILTER_MODEL";

    /**
     * Properties of entity FilterModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CityId = new Property(1, Long.class, "cityId", false, "CITY_ID");
        public final static Property HasFilterChanged = new Property(2, boolean.class, "hasFilterChanged", false, "HAS_FILTER_CHANGED");
    }

    /**
     * Null when the one-argument constructor is used, in which case attached entities get a null
     * session.
     */
    private DaoSession daoSession;


    public FilterModelDao(DaoConfig config) {
        super(config);
    }
    
    public FilterModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HAS_FILTER_CHANGED is NOT NULL with no default, which is why every bindValues call binds
        // it; CITY_ID may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CITY_ID\" INTEGER," + // 1: cityId
                "\"HAS_FILTER_CHANGED\" INTEGER NOT NULL );"); // 2: hasFilterChanged
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterModel entity) {
        // Clearing first makes a null id or cityId end up as NULL rather than a value left from an
        // earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(2, cityId);
        }
        // The flag is a primitive and is always bound: true as 1, false as 0.
        stmt.bindLong(3, entity.getHasFilterChanged() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(2, cityId);
        }
        // Must match the DatabaseStatement overload above, index for index.
        stmt.bindLong(3, entity.getHasFilterChanged() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(FilterModel entity) {
        super.attachEntity(entity);
        // The session must be set after the base class has attached the entity, so the entity can
        // resolve relations once it comes from a load or query.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FilterModel readEntity(Cursor cursor, int offset) {
        // The flag is read with getShort, and any nonzero value counts as true, matching the 1 or
        // 0 written by bindValues.
        FilterModel entity = new FilterModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cityId
            cursor.getShort(offset + 2) != 0 // hasFilterChanged
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FilterModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // Refreshes an instance already in use; allowed because isEntityUpdateable returns true.
        entity.setHasFilterChanged(cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FilterModel entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so equals the SQLite rowid. Storing the returned rowId
        // gives an entity inserted with a null id its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FilterModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FilterModel entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
