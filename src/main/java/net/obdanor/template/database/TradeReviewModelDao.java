/*
 * Maps TradeReviewModel objects to TRADE_REVIEW_MODEL rows through greenDAO's AbstractDao. Each
 * row has five columns: id, created date, last update, rating and comment. createTable and
 * dropTable manage the schema, and the bindValues pair fills insert and update statements. readKey
 * and the readEntity pair rebuild entities from a cursor, and updateKeyAfterInsert copies the new
 * row id back into the entity.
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
 * DAO for table "TRADE_REVIEW_MODEL".
*/
public class TradeReviewModelDao extends AbstractDao<TradeReviewModel, Long> {

    public static final String TABLENAME = "TRADE_REVIEW_MODEL";

    /**
     * Properties of entity TradeReviewModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give both the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Created_date = new Property(1, Long.class, "created_date", false, "CREATED_DATE");
        public final static Property Last_update = new Property(2, Long.class, "last_update", false, "LAST_UPDATE");
        public final static Property Rating = new Property(3, int.class, "rating", false, "RATING");
        public final static Property Comment = new Property(4, String.class, "comment", false, "COMMENT");
    }


    public TradeReviewModelDao(DaoConfig config) {
        super(config);
    }
    
    public TradeReviewModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RATING is the only NOT NULL column apart from the primary key. _id, as INTEGER PRIMARY
        // KEY, is filled by SQLite when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRADE_REVIEW_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CREATED_DATE\" INTEGER," + // 1: created_date
                "\"LAST_UPDATE\" INTEGER," + // 2: last_update
                "\"RATING\" INTEGER NOT NULL ," + // 3: rating
                "\"COMMENT\" TEXT);"); // 4: comment
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRADE_REVIEW_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TradeReviewModel entity) {
        // Null fields below skip their bind. Clearing first makes them NULL rather than leaving
        // the previous entity's values in a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are one-based, one above each ordinal: id goes to 1, created_date to 2,
            // last_update to 3, rating to 4 and comment to 5.
            stmt.bindLong(1, id);
        }
 
        Long created_date = entity.getCreated_date();
        if (created_date != null) {
            stmt.bindLong(2, created_date);
        }
 
        Long last_update = entity.getLast_update();
        if (last_update != null) {
            stmt.bindLong(3, last_update);
        }
        // Bound every time, since the int getter cannot be null. A rating of zero is stored as 0.
        stmt.bindLong(4, entity.getRating());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TradeReviewModel entity) {
        // Same slot layout as the DatabaseStatement overload. Any change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long created_date = entity.getCreated_date();
        if (created_date != null) {
            stmt.bindLong(2, created_date);
        }
 
        Long last_update = entity.getLast_update();
        if (last_update != null) {
            stmt.bindLong(3, last_update);
        }
        stmt.bindLong(4, entity.getRating());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset, which marks where this entity's columns begin in
        // the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TradeReviewModel readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal. With offset 4, rating comes from column 7 and
        // comment from column 8. Rating has no null check because its column is NOT NULL.
        TradeReviewModel entity = new TradeReviewModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // created_date
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // last_update
            cursor.getInt(offset + 3), // rating
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // comment
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TradeReviewModel entity, int offset) {
        // Refreshes an existing instance in place from the same column layout, overwriting fields
        // with null where columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreated_date(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLast_update(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRating(cursor.getInt(offset + 3));
        entity.setComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TradeReviewModel entity, long rowId) {
        // The row id returned by the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TradeReviewModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TradeReviewModel entity) {
        // Dereferences entity, so a null entity throws here, while getKey returns null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
