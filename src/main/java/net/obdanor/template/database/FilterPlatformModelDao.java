/*
 * Stores FilterPlatformModel rows, each linking a platform id to a filter id, through greenDAO's
 * AbstractDao. createTable and dropTable handle the schema, and the bindValues overloads and
 * readEntity methods move the two Long fields between entities and SQLite in column order.
 * Entities attached by this DAO receive its DaoSession, which their lazy platform lookup needs.
 * _queryFilterModel_PlatformModels returns every row carrying one filter id, from a query built
 * once under a lock and copied for each thread.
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
 * DAO for table "FILTER_PLATFORM_MODEL".
*/
public class FilterPlatformModelDao extends AbstractDao<FilterPlatformModel, Long> {

    public static final String TABLENAME = "FILTER_PLATFORM_MODEL";

    /**
     * Properties of entity FilterPlatformModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilterId = new Property(1, Long.class, "filterId", false, "FILTER_ID");
    }

    /**
     * Stays null if the one-argument constructor was used, leaving attached entities without a
     * session.
     */
    private DaoSession daoSession;

    /**
     * Shared template for the per-filter lookup, created on the first call and reused afterwards.
     */
    private Query<FilterPlatformModel> filterModel_PlatformModelsQuery;


    public FilterPlatformModelDao(DaoConfig config) {
        super(config);
    }
    
    public FilterPlatformModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the rowid, so a supplied platform id is
        // kept as the key and a null one is replaced by a generated id.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_PLATFORM_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILTER_ID\" INTEGER);"); // 1: filterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_PLATFORM_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterPlatformModel entity) {
        // Clearing is needed because a null field is skipped rather than bound, and SQLite reads
        // an unbound parameter as NULL.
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

    /**
     * Raw Android statement variant; its indices must match the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterPlatformModel entity) {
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
    protected final void attachEntity(FilterPlatformModel entity) {
        super.attachEntity(entity);
        // Without this, getPlatformModel on the entity throws DaoException, since it has no
        // session to reach PlatformModelDao.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row starting at offset; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FilterPlatformModel readEntity(Cursor cursor, int offset) {
        FilterPlatformModel entity = new FilterPlatformModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // filterId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FilterPlatformModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilterId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FilterPlatformModel entity, long rowId) {
        // The returned rowId is the _id value, because _id aliases the rowid. For an entity built
        // with platform id 5 this is 5; for a null id it is the new generated value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FilterPlatformModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FilterPlatformModel entity) {
        // Throws on a null entity; a null id means the row was never inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "platformModels" to-many relationship of FilterModel. */
    public List<FilterPlatformModel> _queryFilterModel_PlatformModels(Long filterId) {
        // Only one thread may build and store the shared query.
        synchronized (this) {
            if (filterModel_PlatformModelsQuery == null) {
                QueryBuilder<FilterPlatformModel> queryBuilder = queryBuilder();
                // The null passed to eq is a placeholder for parameter 0, replaced with the actual
                // filter id on every call.
                queryBuilder.where(Properties.FilterId.eq(null));
                filterModel_PlatformModelsQuery = queryBuilder.build();
            }
        }
        // The copy belongs to this thread, so the setParameter below cannot race with other
        // callers.
        Query<FilterPlatformModel> query = filterModel_PlatformModelsQuery.forCurrentThread();
        // With filterId 1 this yields all platforms saved through the one-argument
        // FilterPlatformModel constructor, since it sets filterId to 1.
        query.setParameter(0, filterId);
        return query.list();
    }

}
