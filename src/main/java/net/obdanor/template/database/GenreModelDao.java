/*
 * Maps GenreModel objects to rows of the GENRE_MODEL table and back, and finds the genres linked
 * to a game. One column order holds everywhere: a property's ordinal is its cursor offset and its
 * ordinal plus one is its bind index, matching the column order in createTable. Inserts go through
 * bindValues, and updateKeyAfterInsert then copies the new row id into the entity; loads go
 * through readKey and readEntity. The genre lookup joins through JoinGamesWithGenres link rows and
 * keeps its built query in one field shared by all callers.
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
 * DAO for table "GENRE_MODEL".
*/
public class GenreModelDao extends AbstractDao<GenreModel, Long> {

    public static final String TABLENAME = "GENRE_MODEL";

    /**
     * Properties of entity GenreModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property IgdbId = new Property(2, Long.class, "igdbId", false, "IGDB_ID");
    }

    /**
     * Built once, under this DAO's lock, on the first genre lookup and reused by every later one.
     */
    private Query<GenreModel> gameModel_GenreModelsQuery;


    public GenreModelDao(DaoConfig config) {
        super(config);
    }
    
    public GenreModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GENRE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IGDB_ID\" INTEGER);"); // 2: igdbId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENRE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GenreModel entity) {
        // Clearing first means each null field skipped below is stored as NULL, not as a value
        // left over from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id gets NULL and SQLite chooses the row id, which
            // updateKeyAfterInsert then writes back.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long igdbId = entity.getIgdbId();
        if (igdbId != null) {
            stmt.bindLong(3, igdbId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GenreModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long igdbId = entity.getIgdbId();
        if (igdbId != null) {
            stmt.bindLong(3, igdbId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL key as null; getLong alone would report it as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GenreModel readEntity(Cursor cursor, int offset) {
        // Columns are read from offset on, so with offset 3 the name comes from column 4 and
        // igdbId from column 5.
        GenreModel entity = new GenreModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // igdbId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GenreModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIgdbId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GenreModel entity, long rowId) {
        // Example: a genre inserted with no id and stored by SQLite as row 12 reports getId() 12
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GenreModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GenreModel entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "genreModels" to-many relationship of GameModel. */
    public List<GenreModel> _queryGameModel_GenreModels(Long gameId) {
        synchronized (this) {
            if (gameModel_GenreModelsQuery == null) {
                // The join matches each genre's primary key against GENRE_ID of the link rows, and
                // the where clause keeps only links whose GAME_ID is the given game.
                QueryBuilder<GenreModel> queryBuilder = queryBuilder();
                queryBuilder.join(JoinGamesWithGenres.class, JoinGamesWithGenresDao.Properties.GenreId)
                    .where(JoinGamesWithGenresDao.Properties.GameId.eq(gameId));
                gameModel_GenreModelsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the shared query, so the parameter set below does not
        // change a lookup running on another thread.
        Query<GenreModel> query = gameModel_GenreModelsQuery.forCurrentThread();
        // The cached query still holds the game id of the call that built it; parameter 0 is that
        // where-value and is replaced on every call. Example: after a first call for game 5, a
        // call for game 9 returns the genres linked to game 9.
        query.setParameter(0, gameId);
        return query.list();
    }

}
