/*
 * Stores FilterGenreModel rows, each pairing a genre id with the id of the filter it belongs to,
 * and reads them back through greenDAO's AbstractDao. Besides schema creation, binding and cursor
 * reading, it hands its DaoSession to each entity it attaches, so the entity's lazy genre lookup
 * can reach GenreModelDao. _queryFilterModel_GenreModels lists all rows for one filter id. It uses
 * a query built once and then copied for each thread.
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
 * DAO for table "FILTER_GENRE_MODEL".
*/
public class FilterGenreModelDao extends AbstractDao<FilterGenreModel, Long> {

    public static final String TABLENAME = "FILTER_GENRE_MODEL";

    /**
     * Properties of entity FilterGenreModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilterId = new Property(1, Long.class, "filterId", false, "FILTER_ID");
    }

    /**
     * Set only by the two-argument constructor. After the one-argument constructor it stays null,
     * and attached entities receive no session.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use and shared by all threads; each call takes its own per-thread copy
     * before setting the parameter.
     */
    private Query<FilterGenreModel> filterModel_GenreModelsQuery;


    public FilterGenreModelDao(DaoConfig config) {
        super(config);
    }
    
    public FilterGenreModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid. An insert with a
        // null id gets a fresh id, and a given id, such as a genre id, is kept.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_GENRE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILTER_ID\" INTEGER);"); // 1: filterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_GENRE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterGenreModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite picks the row id itself.
            stmt.bindLong(1, id);
        }
 
        Long filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindLong(2, filterId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterGenreModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindLong(2, filterId);
        }
    }

    @Override
    protected final void attachEntity(FilterGenreModel entity) {
        super.attachEntity(entity);
        // Without this session, getGenreModel on the entity throws DaoException because it cannot
        // reach GenreModelDao.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FilterGenreModel readEntity(Cursor cursor, int offset) {
        FilterGenreModel entity = new FilterGenreModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // filterId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FilterGenreModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilterId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FilterGenreModel entity, long rowId) {
        // Because _id is the rowid, the rowId returned by the insert is the key. It is written
        // back so that an entity saved with a null id now carries its new id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FilterGenreModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FilterGenreModel entity) {
        // A null id means the entity has no row yet; this throws on a null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "genreModels" to-many relationship of FilterModel. */
    public List<FilterGenreModel> _queryFilterModel_GenreModels(Long filterId) {
        // The lock ensures only one thread builds and stores the shared query.
        synchronized (this) {
            if (filterModel_GenreModelsQuery == null) {
                QueryBuilder<FilterGenreModel> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real filter id is supplied on each call
                // below.
                queryBuilder.where(Properties.FilterId.eq(null));
                filterModel_GenreModelsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the query from forCurrentThread, so setting the
        // parameter here does not disturb a list call running on another thread.
        Query<FilterGenreModel> query = filterModel_GenreModelsQuery.forCurrentThread();
        // For filterId 1 this lists every row whose FILTER_ID is 1, which is each genre built with
        // the one-argument FilterGenreModel constructor.
        query.setParameter(0, filterId);
        return query.list();
    }

}
