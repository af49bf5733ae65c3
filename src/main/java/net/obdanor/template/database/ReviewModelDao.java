/*
 * Maps ReviewModel objects to REVIEW_MODEL rows through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema. The bindValues pair writes an entity's seven fields into a
 * statement, and readKey and the readEntity pair rebuild entities from cursor rows. attachEntity
 * hands each attached entity the DaoSession this DAO was given.
 * _queryUserProfileModel_ReviewModels lists the reviews whose RECEIVER_ID equals a given user id;
 * it builds its query once and rebinds the id on every call.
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
 * DAO for table "REVIEW_MODEL".
*/
public class ReviewModelDao extends AbstractDao<ReviewModel, Long> {

    public static final String TABLENAME = "REVIEW_MODEL";

    /**
     * Properties of entity ReviewModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the column order in createTable. Rating is the only primitive
         * property, so it is the only one that cannot be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReviewerId = new Property(1, Long.class, "reviewerId", false, "REVIEWER_ID");
        public final static Property ReceiverId = new Property(2, Long.class, "receiverId", false, "RECEIVER_ID");
        public final static Property Created_date = new Property(3, Long.class, "created_date", false, "CREATED_DATE");
        public final static Property Last_update = new Property(4, Long.class, "last_update", false, "LAST_UPDATE");
        public final static Property Rating = new Property(5, int.class, "rating", false, "RATING");
        public final static Property Comment = new Property(6, String.class, "comment", false, "COMMENT");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    /**
     * Created on first use under a lock on this DAO, then shared by all later calls.
     */
    private Query<ReviewModel> userProfileModel_ReviewModelsQuery;


    public ReviewModelDao(DaoConfig config) {
        super(config);
    }
    
    public ReviewModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RATING is NOT NULL, matching the primitive int rating that bindValues always binds. The
        // other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REVIEW_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REVIEWER_ID\" INTEGER," + // 1: reviewerId
                "\"RECEIVER_ID\" INTEGER," + // 2: receiverId
                "\"CREATED_DATE\" INTEGER," + // 3: created_date
                "\"LAST_UPDATE\" INTEGER," + // 4: last_update
                "\"RATING\" INTEGER NOT NULL ," + // 5: rating
                "\"COMMENT\" TEXT);"); // 6: comment
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REVIEW_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReviewModel entity) {
        // Null fields below skip their bind. Clearing first keeps a reused statement from carrying
        // the last entity's values into those slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are one-based, one above each ordinal: reviewerId (1) goes to slot 2 and
            // comment (6) to slot 7.
            stmt.bindLong(1, id);
        }
 
        Long reviewerId = entity.getReviewerId();
        if (reviewerId != null) {
            stmt.bindLong(2, reviewerId);
        }
 
        Long receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindLong(3, receiverId);
        }
 
        Long created_date = entity.getCreated_date();
        if (created_date != null) {
            stmt.bindLong(4, created_date);
        }
 
        Long last_update = entity.getLast_update();
        if (last_update != null) {
            stmt.bindLong(5, last_update);
        }
        // Bound every time because the int getter cannot return null. A rating of zero is stored
        // as 0, not NULL.
        stmt.bindLong(6, entity.getRating());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReviewModel entity) {
        // Mirrors the DatabaseStatement overload slot for slot, so change both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long reviewerId = entity.getReviewerId();
        if (reviewerId != null) {
            stmt.bindLong(2, reviewerId);
        }
 
        Long receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindLong(3, receiverId);
        }
 
        Long created_date = entity.getCreated_date();
        if (created_date != null) {
            stmt.bindLong(4, created_date);
        }
 
        Long last_update = entity.getLast_update();
        if (last_update != null) {
            stmt.bindLong(5, last_update);
        }
        stmt.bindLong(6, entity.getRating());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
    }

    @Override
    protected final void attachEntity(ReviewModel entity) {
        super.attachEntity(entity);
        // Runs after the base attach and gives the entity the session this DAO was created with.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReviewModel readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. With offset 2, comment comes from column
        // 8. Rating uses getInt without a null check, relying on the NOT NULL column.
        ReviewModel entity = new ReviewModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // reviewerId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // receiverId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // created_date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // last_update
            cursor.getInt(offset + 5), // rating
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // comment
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReviewModel entity, int offset) {
        // Overwrites every field of an existing instance from the same layout, including setting
        // fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReviewerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReceiverId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreated_date(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLast_update(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRating(cursor.getInt(offset + 5));
        entity.setComment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReviewModel entity, long rowId) {
        // The row id becomes the id, since _id is the INTEGER PRIMARY KEY column.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReviewModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ReviewModel entity) {
        // Dereferences entity, so a null entity throws here, whereas getKey returns null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "reviewModels" to-many relationship of UserProfileModel. */
    public List<ReviewModel> _queryUserProfileModel_ReviewModels(Long receiverId) {
        synchronized (this) {
            if (userProfileModel_ReviewModelsQuery == null) {
                QueryBuilder<ReviewModel> queryBuilder = queryBuilder();
                // The null given to eq only holds the place of parameter 0. Every call sets the
                // real receiver id before listing.
                queryBuilder.where(Properties.ReceiverId.eq(null));
                userProfileModel_ReviewModelsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so concurrent calls can set different receiver ids
        // without overwriting one another.
        Query<ReviewModel> query = userProfileModel_ReviewModelsQuery.forCurrentThread();
        // For example, receiverId 42 returns every row whose RECEIVER_ID is 42.
        query.setParameter(0, receiverId);
        return query.list();
    }

}
