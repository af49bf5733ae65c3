/*
 * Maps OfferModel objects to and from rows of the OFFER_MODEL table for greenDAO, with thirteen
 * columns whose order is fixed by the Properties ordinals. Writes go through bindValues, where
 * each ordinal n becomes bind index n+1, and plain reads go through readEntity at cursor position
 * offset+n. Deep reads build a SELECT that left-joins six INVENTORY_GAME_MODEL rows, then split
 * each result row by column offsets into the offer and its six linked games. The DaoSession given
 * at construction is shared state that attachEntity, getSelectDeep and loadCurrentDeep depend on,
 * and the SQL text and the association query are built once and cached.
 */
package net.obdanor.template.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "OFFER_MODEL".
*/
public class OfferModelDao extends AbstractDao<OfferModel, Long> {

    /**
     * Table name that the statements in createTable, dropTable and getSelectDeep also spell out
     * literally, so a rename has to touch all of them.
     */
    public static final String TABLENAME = "OFFER_MODEL";

    /**
     * Properties of entity OfferModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the column's position in createTable and the cursor offset used in
         * readEntity, and the bind index is the ordinal plus one; only id is marked as the primary
         * key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyGame1Id = new Property(1, Long.class, "myGame1Id", false, "MY_GAME1_ID");
        public final static Property MyGame2Id = new Property(2, Long.class, "myGame2Id", false, "MY_GAME2_ID");
        public final static Property MyGame3Id = new Property(3, Long.class, "myGame3Id", false, "MY_GAME3_ID");
        public final static Property User_game1Id = new Property(4, Long.class, "user_game1Id", false, "USER_GAME1_ID");
        public final static Property User_game2Id = new Property(5, Long.class, "user_game2Id", false, "USER_GAME2_ID");
        public final static Property User_game3Id = new Property(6, Long.class, "user_game3Id", false, "USER_GAME3_ID");
        public final static Property Created_date = new Property(7, long.class, "created_date", false, "CREATED_DATE");
        public final static Property Last_update = new Property(8, long.class, "last_update", false, "LAST_UPDATE");
        public final static Property TradeModelId = new Property(9, Long.class, "tradeModelId", false, "TRADE_MODEL_ID");
        public final static Property FromMe = new Property(10, boolean.class, "fromMe", false, "FROM_ME");
        public final static Property Last_offer = new Property(11, boolean.class, "last_offer", false, "LAST_OFFER");
        public final static Property Message = new Property(12, String.class, "message", false, "MESSAGE");
    }

    /**
     * Null when the one-argument constructor is used, and attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Cached deep SELECT text, built on first use by getSelectDeep and reused on every later call.
     */
    private String selectDeep;

    /**
     * Association query built once in _queryTradeModel_OfferModels; each call only changes its
     * parameter value.
     */
    private Query<OfferModel> tradeModel_OfferModelsQuery;


    /**
     * Leaves daoSession null, so the deep-load methods need the two-argument constructor below.
     */
    public OfferModelDao(DaoConfig config) {
        super(config);
    }
    
    public OfferModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert
        // leaves it unbound, and the primitive-backed columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFER_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MY_GAME1_ID\" INTEGER," + // 1: myGame1Id
                "\"MY_GAME2_ID\" INTEGER," + // 2: myGame2Id
                "\"MY_GAME3_ID\" INTEGER," + // 3: myGame3Id
                "\"USER_GAME1_ID\" INTEGER," + // 4: user_game1Id
                "\"USER_GAME2_ID\" INTEGER," + // 5: user_game2Id
                "\"USER_GAME3_ID\" INTEGER," + // 6: user_game3Id
                "\"CREATED_DATE\" INTEGER NOT NULL ," + // 7: created_date
                "\"LAST_UPDATE\" INTEGER NOT NULL ," + // 8: last_update
                "\"TRADE_MODEL_ID\" INTEGER," + // 9: tradeModelId
                "\"FROM_ME\" INTEGER NOT NULL ," + // 10: fromMe
                "\"LAST_OFFER\" INTEGER NOT NULL ," + // 11: last_offer
                "\"MESSAGE\" TEXT);"); // 12: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfferModel entity) {
        // Clearing first matters because null fields below are skipped, and a parameter that is
        // not bound is NULL in SQLite, not a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the inserted row gets a rowid that updateKeyAfterInsert
            // then copies into the entity.
            stmt.bindLong(1, id);
        }
 
        Long myGame1Id = entity.getMyGame1Id();
        if (myGame1Id != null) {
            stmt.bindLong(2, myGame1Id);
        }
 
        Long myGame2Id = entity.getMyGame2Id();
        if (myGame2Id != null) {
            stmt.bindLong(3, myGame2Id);
        }
 
        Long myGame3Id = entity.getMyGame3Id();
        if (myGame3Id != null) {
            stmt.bindLong(4, myGame3Id);
        }
 
        Long user_game1Id = entity.getUser_game1Id();
        if (user_game1Id != null) {
            stmt.bindLong(5, user_game1Id);
        }
 
        Long user_game2Id = entity.getUser_game2Id();
        if (user_game2Id != null) {
            stmt.bindLong(6, user_game2Id);
        }
 
        Long user_game3Id = entity.getUser_game3Id();
        if (user_game3Id != null) {
            stmt.bindLong(7, user_game3Id);
        }
        // The two dates are primitives, so they are always bound, which the NOT NULL columns
        // require.
        stmt.bindLong(8, entity.getCreated_date());
        stmt.bindLong(9, entity.getLast_update());
 
        Long tradeModelId = entity.getTradeModelId();
        if (tradeModelId != null) {
            stmt.bindLong(10, tradeModelId);
        }
        // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(11, entity.getFromMe() ? 1L: 0L);
        stmt.bindLong(12, entity.getLast_offer() ? 1L: 0L);
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(13, message);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfferModel entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type, so
        // a column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long myGame1Id = entity.getMyGame1Id();
        if (myGame1Id != null) {
            stmt.bindLong(2, myGame1Id);
        }
 
        Long myGame2Id = entity.getMyGame2Id();
        if (myGame2Id != null) {
            stmt.bindLong(3, myGame2Id);
        }
 
        Long myGame3Id = entity.getMyGame3Id();
        if (myGame3Id != null) {
            stmt.bindLong(4, myGame3Id);
        }
 
        Long user_game1Id = entity.getUser_game1Id();
        if (user_game1Id != null) {
            stmt.bindLong(5, user_game1Id);
        }
 
        Long user_game2Id = entity.getUser_game2Id();
        if (user_game2Id != null) {
            stmt.bindLong(6, user_game2Id);
        }
 
        Long user_game3Id = entity.getUser_game3Id();
        if (user_game3Id != null) {
            stmt.bindLong(7, user_game3Id);
        }
        stmt.bindLong(8, entity.getCreated_date());
        stmt.bindLong(9, entity.getLast_update());
 
        Long tradeModelId = entity.getTradeModelId();
        if (tradeModelId != null) {
            stmt.bindLong(10, tradeModelId);
        }
        stmt.bindLong(11, entity.getFromMe() ? 1L: 0L);
        stmt.bindLong(12, entity.getLast_offer() ? 1L: 0L);
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(13, message);
        }
    }

    @Override
    protected final void attachEntity(OfferModel entity) {
        super.attachEntity(entity);
        // Hands the entity the shared session as it is attached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this DAO's block, so offset points at where the offer's
        // columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfferModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+12; nullable columns are checked
        // with isNull so SQL NULL becomes a Java null rather than 0.
        OfferModel entity = new OfferModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // myGame1Id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // myGame2Id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // myGame3Id
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // user_game1Id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // user_game2Id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // user_game3Id
            cursor.getLong(offset + 7), // created_date
            cursor.getLong(offset + 8), // last_update
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // tradeModelId
            cursor.getShort(offset + 10) != 0, // fromMe
            cursor.getShort(offset + 11) != 0, // last_offer
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // message
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfferModel entity, int offset) {
        // Overwrites every field of an existing instance with the row's values, instead of
        // allocating a new one as the other overload does.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyGame1Id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMyGame2Id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMyGame3Id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUser_game1Id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUser_game2Id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUser_game3Id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreated_date(cursor.getLong(offset + 7));
        entity.setLast_update(cursor.getLong(offset + 8));
        entity.setTradeModelId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setFromMe(cursor.getShort(offset + 10) != 0);
        entity.setLast_offer(cursor.getShort(offset + 11) != 0);
        entity.setMessage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OfferModel entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so the entity learns its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfferModel entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OfferModel entity) {
        // Unlike getKey this dereferences the entity directly, so the caller must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True allows update calls on this entity type.
        return true;
    }
    
    /** Internal query to resolve the one-to-many association to OfferModel. */
    public List<OfferModel> _queryTradeModel_OfferModels(Long tradeModelId) {
        // Locking on the DAO makes sure concurrent first calls build the shared query only once.
        synchronized (this) {
            if (tradeModel_OfferModelsQuery == null) {
                QueryBuilder<OfferModel> queryBuilder = queryBuilder();
                // The value given here is not the one used, since each call sets parameter 0 to
                // the requested trade id before running the query.
                queryBuilder.where(Properties.TradeModelId.eq(null));
                // Returns the offers of one trade ordered by the LAST_UPDATE column ascending.
                queryBuilder.orderRaw("T." + '\'' + "LAST_UPDATE" + '\'' + " ASC");
                tradeModel_OfferModelsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own instance, so setting parameter 0 here does
        // not change a query another thread is running.
        Query<OfferModel> query = tradeModel_OfferModelsQuery.forCurrentThread();
        query.setParameter(0, tradeModelId);
        return query.list();
    }

    /**
     * The select lists the offer's columns under alias T, then six full InventoryGameModel column
     * blocks under T0 to T5, one per game id column; LEFT JOIN keeps an offer whose game id is
     * null or has no matching row.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getInventoryGameModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getInventoryGameModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getInventoryGameModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getInventoryGameModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getInventoryGameModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getInventoryGameModelDao().getAllColumns());
            builder.append(" FROM OFFER_MODEL T");
            builder.append(" LEFT JOIN INVENTORY_GAME_MODEL T0 ON T.\"MY_GAME1_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN INVENTORY_GAME_MODEL T1 ON T.\"MY_GAME2_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN INVENTORY_GAME_MODEL T2 ON T.\"MY_GAME3_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN INVENTORY_GAME_MODEL T3 ON T.\"USER_GAME1_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN INVENTORY_GAME_MODEL T4 ON T.\"USER_GAME2_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN INVENTORY_GAME_MODEL T5 ON T.\"USER_GAME3_ID\"=T5.\"_id\"");
            // Trailing space so callers can append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Offsets must follow the join order in getSelectDeep: with 13 offer columns and N game
     * columns, my_game1 starts at 13, my_game2 at 13+N, and user_game3 at 13+5N.
     */
    protected OfferModel loadCurrentDeep(Cursor cursor, boolean lock) {
        OfferModel entity = loadCurrent(cursor, 0, lock);  
        // Skips past the offer's own column block to reach the first joined game.
        int offset = getAllColumns().length;
        
        InventoryGameModel my_game1 = loadCurrentOther(daoSession.getInventoryGameModelDao(), cursor, offset);
        entity.setMy_game1(my_game1);
        offset += daoSession.getInventoryGameModelDao().getAllColumns().length;

        InventoryGameModel my_game2 = loadCurrentOther(daoSession.getInventoryGameModelDao(), cursor, offset);
        entity.setMy_game2(my_game2);
        offset += daoSession.getInventoryGameModelDao().getAllColumns().length;

        InventoryGameModel my_game3 = loadCurrentOther(daoSession.getInventoryGameModelDao(), cursor, offset);
        entity.setMy_game3(my_game3);
        offset += daoSession.getInventoryGameModelDao().getAllColumns().length;

        InventoryGameModel user_game1 = loadCurrentOther(daoSession.getInventoryGameModelDao(), cursor, offset);
        entity.setUser_game1(user_game1);
        offset += daoSession.getInventoryGameModelDao().getAllColumns().length;

        InventoryGameModel user_game2 = loadCurrentOther(daoSession.getInventoryGameModelDao(), cursor, offset);
        entity.setUser_game2(user_game2);
        offset += daoSession.getInventoryGameModelDao().getAllColumns().length;

        InventoryGameModel user_game3 = loadCurrentOther(daoSession.getInventoryGameModelDao(), cursor, offset);
        entity.setUser_game3(user_game3);
        
        return entity;    
    }
    
    public OfferModel loadDeep(Long key) {
        // Deep loading by key needs a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the condition that T's primary key column equals the one bound argument, giving a
        // lookup by "_id".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // Raw queries take arguments as strings, so the numeric key is passed as its decimal text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true since this single read is not inside a caller-held identity scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new OfferModel objects. */
    public List<OfferModel> loadAllDeepFromCursor(Cursor cursor) {
        // The count is used to presize the list and the identity scope before the loop.
        int count = cursor.getCount();
        List<OfferModel> list = new ArrayList<OfferModel>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop, which is why loadCurrentDeep is
            // called with lock=false; an empty cursor skips both and returns an empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // Does not close the cursor; loadDeepAllAndCloseCursor is the closing variant.
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is closed even when reading a row throws.
     */
    protected List<OfferModel> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<OfferModel> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the join clauses, so it must begin with its own
        // keyword, for example "WHERE T.\"FROM_ME\"=?", and refer to offer columns through alias
        // T.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
