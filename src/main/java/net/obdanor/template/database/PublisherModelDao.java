/*
 * Maps PublisherModel objects to rows of the PUBLISHER_MODEL table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The bindValues pair copies an entity's fields into
 * a statement, and readKey and the readEntity pair turn cursor rows back into entities. After an
 * insert, updateKeyAfterInsert stores the new row id in the entity.
 * _queryGameModel_PublisherModels finds the publishers linked to a game through the
 * JoinGamesWithPublishers table; it builds its query once and rebinds the game id on each call.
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
 * DAO for table "PUBLISHER_MODEL".
*/
public class PublisherModelDao extends AbstractDao<PublisherModel, Long> {

    public static final String TABLENAME = "PUBLISHER_MODEL";

    /**
     * Properties of entity PublisherModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Igdb_id = new Property(2, Long.class, "igdb_id", false, "IGDB_ID");
    }

    /**
     * Built on the first call to _queryGameModel_PublisherModels, under a lock on this DAO, and
     * reused after that.
     */
    private Query<PublisherModel> gameModel_PublisherModelsQuery;


    public PublisherModelDao(DaoConfig config) {
        super(config);
    }
    
    public PublisherModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLISHER_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IGDB_ID\" INTEGER);"); // 2: igdb_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLISHER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PublisherModel entity) {
        // A null field below skips its bind. Clearing first makes that field NULL instead of
        // keeping the previous entity's value in a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are one-based, one above each ordinal: id goes to 1, name to 2 and
            // igdb_id to 3.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long igdb_id = entity.getIgdb_id();
        if (igdb_id != null) {
            stmt.bindLong(3, igdb_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PublisherModel entity) {
        // Does the same binding as the DatabaseStatement overload. Keep the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long igdb_id = entity.getIgdb_id();
        if (igdb_id != null) {
            stmt.bindLong(3, igdb_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PublisherModel readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. With offset 3, name comes from column 4.
        // NULL columns become null fields.
        PublisherModel entity = new PublisherModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // igdb_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PublisherModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIgdb_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PublisherModel entity, long rowId) {
        // SQLite's row id becomes the entity's id, so the new entity can later be updated by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PublisherModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PublisherModel entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "publisherModels" to-many relationship of GameModel. */
    public List<PublisherModel> _queryGameModel_PublisherModels(Long gameId) {
        synchronized (this) {
            // Only the first caller builds the query. The gameId used then does not stay fixed,
            // because every call rebinds it below.
            if (gameModel_PublisherModelsQuery == null) {
                QueryBuilder<PublisherModel> queryBuilder = queryBuilder();
                queryBuilder.join(JoinGamesWithPublishers.class, JoinGamesWithPublishersDao.Properties.PublisherId)
                    .where(JoinGamesWithPublishersDao.Properties.GameId.eq(gameId));
                gameModel_PublisherModelsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // disturb other threads.
        Query<PublisherModel> query = gameModel_PublisherModelsQuery.forCurrentThread();
        // Parameter 0 is the GameId join condition. For example, gameId 7 lists each publisher
        // whose id is the PublisherId of a join row with GameId 7.
        query.setParameter(0, gameId);
        return query.list();
    }

}
