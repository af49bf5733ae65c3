/*
 * Maps PlatformModel objects to rows of the PLATFORM_MODEL SQLite table for greenDAO, and several
 * places must agree on column order: the Properties ordinals, the CREATE TABLE columns, the bind
 * slots (ordinal plus one) and the cursor offsets. bindValues writes a platform's seven fields,
 * readEntity builds or refreshes one from a cursor, and updateKeyAfterInsert stores the SQLite row
 * id as the entity's id. The DAO also returns a game's platforms through the
 * JoinGamesWithPlatforms link table, building that join query once and reusing it on each thread.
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
 * DAO for table "PLATFORM_MODEL".
*/
public class PlatformModelDao extends AbstractDao<PlatformModel, Long> {

    public static final String TABLENAME = "PLATFORM_MODEL";

    /**
     * Properties of entity PlatformModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match the column positions in createTable and the offsets in readEntity. Every
         * field is a boxed type, so every column other than _id may hold NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Alternative_name = new Property(2, String.class, "alternative_name", false, "ALTERNATIVE_NAME");
        public final static Property Website = new Property(3, String.class, "website", false, "WEBSITE");
        public final static Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public final static Property Igdb_id = new Property(5, Long.class, "igdb_id", false, "IGDB_ID");
        public final static Property Manufacturer = new Property(6, Long.class, "manufacturer", false, "MANUFACTURER");
    }

    /**
     * Built on the first _queryGameModel_PlatformModels call and reused for every later game id;
     * the check that builds it is guarded by synchronizing on this DAO.
     */
    private Query<PlatformModel> gameModel_PlatformModelsQuery;


    public PlatformModelDao(DaoConfig config) {
        super(config);
    }
    
    public PlatformModelDao(DaoConfig config, DaoSession daoSession) {
        // The session is passed only to the base class; this DAO keeps no field for it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an SQL
        // error. No column is declared NOT NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLATFORM_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ALTERNATIVE_NAME\" TEXT," + // 2: alternative_name
                "\"WEBSITE\" TEXT," + // 3: website
                "\"LOGO\" TEXT," + // 4: logo
                "\"IGDB_ID\" INTEGER," + // 5: igdb_id
                "\"MANUFACTURER\" INTEGER);"); // 6: manufacturer
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error. Dropping the table removes every
        // stored platform row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLATFORM_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlatformModel entity) {
        // Clearing resets every slot to NULL, so a null field stays NULL instead of reusing a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String alternative_name = entity.getAlternative_name();
        if (alternative_name != null) {
            stmt.bindString(3, alternative_name);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(4, website);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
 
        Long igdb_id = entity.getIgdb_id();
        if (igdb_id != null) {
            stmt.bindLong(6, igdb_id);
        }
 
        Long manufacturer = entity.getManufacturer();
        if (manufacturer != null) {
            stmt.bindLong(7, manufacturer);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlatformModel entity) {
        // Makes the same bindings as the DatabaseStatement overload but for the Android
        // SQLiteStatement; a column change must be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String alternative_name = entity.getAlternative_name();
        if (alternative_name != null) {
            stmt.bindString(3, alternative_name);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(4, website);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
 
        Long igdb_id = entity.getIgdb_id();
        if (igdb_id != null) {
            stmt.bindLong(6, igdb_id);
        }
 
        Long manufacturer = entity.getManufacturer();
        if (manufacturer != null) {
            stmt.bindLong(7, manufacturer);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at the offset and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlatformModel readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each value is checked with isNull and becomes null rather
        // than a default number or string.
        PlatformModel entity = new PlatformModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // alternative_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // website
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logo
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // igdb_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // manufacturer
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlatformModel entity, int offset) {
        // Reloads an existing instance in place, using the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlternative_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebsite(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIgdb_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setManufacturer(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PlatformModel entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the insert's row id is the key. For example, a platform
        // inserted without an id and given row 9 ends up with id 9.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlatformModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PlatformModel entity) {
        // Returns true once an id is present, whether the caller set it or updateKeyAfterInsert
        // filled it in after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "platformModels" to-many relationship of GameModel. */
    public List<PlatformModel> _queryGameModel_PlatformModels(Long gameId) {
        // The null check and the build happen together under the lock, so two threads cannot both
        // build the query and overwrite each other's assignment.
        synchronized (this) {
            if (gameModel_PlatformModelsQuery == null) {
                QueryBuilder<PlatformModel> queryBuilder = queryBuilder();
                // The join matches this table's primary key against
                // JoinGamesWithPlatforms.platformId, and the where clause keeps only link rows
                // with the given gameId, so the result is the platforms linked to that one game.
                queryBuilder.join(JoinGamesWithPlatforms.class, JoinGamesWithPlatformsDao.Properties.PlatformId)
                    .where(JoinGamesWithPlatformsDao.Properties.GameId.eq(gameId));
                gameModel_PlatformModelsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance of the shared query. setParameter(0,
        // gameId) then replaces the value captured at build time; for example, a query built for
        // game 3 is rebound to 7 before listing when a later call asks for game 7.
        Query<PlatformModel> query = gameModel_PlatformModelsQuery.forCurrentThread();
        query.setParameter(0, gameId);
        return query.list();
    }

}
