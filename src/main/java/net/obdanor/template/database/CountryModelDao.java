/*
 * Maps CountryModel objects to and from the COUNTRY_MODEL table through greenDAO's AbstractDao,
 * keyed by the ISO code string instead of a numeric row id. createTable and dropTable manage the
 * schema. The bindValues overloads copy an entity's three fields into statement parameters, and
 * readKey and readEntity rebuild keys and objects from cursor columns. Three things must stay
 * aligned: the column order in the CREATE statement, the Property ordinals and the bind indices.
 * Ordinal n is read from cursor column offset+n and bound to statement parameter n+1.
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
 * DAO for table "COUNTRY_MODEL".
*/
public class CountryModelDao extends AbstractDao<CountryModel, String> {

    public static final String TABLENAME = "COUNTRY_MODEL";

    /**
     * Properties of entity CountryModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position relative to the row offset. The true flag marks this
         * as the primary key, so loads and key lookups go by the ISO code string.
         */
        public final static Property Country_iso_code = new Property(0, String.class, "country_iso_code", true, "COUNTRY_ISO_CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone_prefix = new Property(2, String.class, "phone_prefix", false, "PHONE_PREFIX");
    }


    public CountryModelDao(DaoConfig config) {
        super(config);
    }
    
    public CountryModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the prefix makes the statement do nothing when the table already
        // exists; with false, creating an existing table raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is NOT NULL, so an entity whose ISO code is null cannot be inserted: its
        // parameter stays unbound, SQLite treats that as NULL, and the constraint fails.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY_MODEL\" (" + //
                "\"COUNTRY_ISO_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: country_iso_code
                "\"NAME\" TEXT," + // 1: name
                "\"PHONE_PREFIX\" TEXT);"); // 2: phone_prefix
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CountryModel entity) {
        // The statement is reused from one entity to the next, so old bindings are cleared first.
        // Otherwise a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String country_iso_code = entity.getCountry_iso_code();
        if (country_iso_code != null) {
            stmt.bindString(1, country_iso_code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String phone_prefix = entity.getPhone_prefix();
        if (phone_prefix != null) {
            stmt.bindString(3, phone_prefix);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CountryModel entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement; both must
        // bind the same indices in the same order.
        stmt.clearBindings();
 
        String country_iso_code = entity.getCountry_iso_code();
        if (country_iso_code != null) {
            stmt.bindString(1, country_iso_code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String phone_prefix = entity.getPhone_prefix();
        if (phone_prefix != null) {
            stmt.bindString(3, phone_prefix);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Gives null for a NULL key column, otherwise the string in the row's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CountryModel readEntity(Cursor cursor, int offset) {
        CountryModel entity = new CountryModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // country_iso_code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // phone_prefix
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CountryModel entity, int offset) {
        // Overwrites an existing instance in place; greenDAO allows this because
        // isEntityUpdateable returns true.
        entity.setCountry_iso_code(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone_prefix(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CountryModel entity, long rowId) {
        // The key is the ISO code the caller already set, so the SQLite rowId is ignored and the
        // entity is left unchanged after insert.
        return entity.getCountry_iso_code();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CountryModel entity) {
        if(entity != null) {
            return entity.getCountry_iso_code();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CountryModel entity) {
        // Throws NullPointerException on a null entity, unlike getKey, which returns null for it.
        return entity.getCountry_iso_code() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
