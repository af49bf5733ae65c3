/*
 * Maps CityModel to the CITY_MODEL table for greenDAO: it creates and drops the table, binds
 * entity fields to statements and builds entities from cursor rows. Column order is fixed as _id,
 * NAME, COUNTRY_ISO. The Properties indices, the bind positions (index plus one) and the cursor
 * offsets all follow that order, so adding or moving a column means changing every one of them
 * together. It also gives each attached entity the session it needs to resolve its country.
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
 * DAO for table "CITY_MODEL".
*/
public class CityModelDao extends AbstractDao<CityModel, Long> {

    public static final String TABLENAME = "CITY_MODEL";

    /**
     * Properties of entity CityModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * "_id" is the key column; the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CountryISO = new Property(2, String.class, "countryISO", false, "COUNTRY_ISO");
    }

    private DaoSession daoSession;


    public CityModelDao(DaoConfig config) {
        super(config);
    }
    
    public CityModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running on an existing database leaves the table and its rows
        // alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COUNTRY_ISO\" TEXT);"); // 2: countryISO
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityModel entity) {
        // The statement is reused across entities, so earlier bindings are cleared first; a null
        // field is then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the INTEGER PRIMARY KEY unbound on insert, so SQLite assigns a row id,
        // which updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String countryISO = entity.getCountryISO();
        if (countryISO != null) {
            stmt.bindString(3, countryISO);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw SQLiteStatement; the two have
     * to stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CityModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String countryISO = entity.getCountryISO();
        if (countryISO != null) {
            stmt.bindString(3, countryISO);
        }
    }

    @Override
    protected final void attachEntity(CityModel entity) {
        super.attachEntity(entity);
        // Without this, CityModel.getCountryModel throws because the entity has no session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CityModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, so the same code
        // reads rows whose columns follow other columns.
        CityModel entity = new CityModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // countryISO
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CityModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryISO(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CityModel entity, long rowId) {
        // Stores the row id SQLite chose, for example 42, as the entity's id, so later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CityModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CityModel entity) {
        // A null id marks an entity that has not been stored yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
