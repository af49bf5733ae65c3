/*
 * Maps TradeModel objects to rows of the TRADE_MODEL table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity into statement
 * parameters 1 to 19, and readKey and readEntity read a row back starting at a cursor offset.
 * These methods rely on the Properties ordinals, the CREATE TABLE columns, the bind indexes and
 * the cursor indexes all following one order, so a column added to one must be added to all at the
 * same position. Deep loading builds one SELECT that LEFT JOINs the trade row to a my-profile, a
 * user-profile, a status and two review rows, and loadCurrentDeep then splits each cursor row by
 * each DAO's column count. The daoSession field is set only by the two-argument constructor, and
 * attachEntity and every deep method read it.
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

/** 
 * DAO for table "TRADE_MODEL".
*/
public class TradeModelDao extends AbstractDao<TradeModel, Long> {

    public static final String TABLENAME = "TRADE_MODEL";

    /** 
     * Properties of entity TradeModel.<br/> 
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the property ordinal. It equals the cursor column read in
         * readEntity and is one less than the 1-based bind index in bindValues. Id is the only
         * primary-key property and maps to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyId = new Property(1, Long.class, "myId", false, "MY_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property StatusId = new Property(3, Long.class, "statusId", false, "STATUS_ID");
        public final static Property Trade_number = new Property(4, Long.class, "trade_number", false, "TRADE_NUMBER");
        /**
         * Boolean properties are stored as INTEGER NOT NULL holding 1 or 0, as bindValues writes
         * them.
         */
        public final static Property IAmReceiver = new Property(5, boolean.class, "iAmReceiver", false, "I_AM_RECEIVER");
        public final static Property LastMessage = new Property(6, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property LastMessageUserPhoto = new Property(7, String.class, "lastMessageUserPhoto", false, "LAST_MESSAGE_USER_PHOTO");
        public final static Property MyReviewId = new Property(8, Long.class, "myReviewId", false, "MY_REVIEW_ID");
        public final static Property UserReviewId = new Property(9, Long.class, "userReviewId", false, "USER_REVIEW_ID");
        public final static Property StatusChangedBy = new Property(10, Long.class, "statusChangedBy", false, "STATUS_CHANGED_BY");
        public final static Property IsPending = new Property(11, boolean.class, "isPending", false, "IS_PENDING");
        public final static Property StatusMessage = new Property(12, String.class, "statusMessage", false, "STATUS_MESSAGE");
        /**
         * UiStatus, LastTradeUpdate and ExchangeContactInfoTime are primitive-typed, so their
         * columns are NOT NULL and always bound.
         */
        public final static Property UiStatus = new Property(13, int.class, "uiStatus", false, "UI_STATUS");
        public final static Property RejecterMessage = new Property(14, String.class, "rejecterMessage", false, "REJECTER_MESSAGE");
        public final static Property LastTradeUpdate = new Property(15, long.class, "lastTradeUpdate", false, "LAST_TRADE_UPDATE");
        public final static Property ExchangeContactInfoTime = new Property(16, long.class, "exchangeContactInfoTime", false, "EXCHANGE_CONTACT_INFO_TIME");
        public final static Property Sender_requested_contact_details = new Property(17, boolean.class, "sender_requested_contact_details", false, "SENDER_REQUESTED_CONTACT_DETAILS");
        public final static Property Receiver_requested_contact_details = new Property(18, boolean.class, "receiver_requested_contact_details", false, "RECEIVER_REQUESTED_CONTACT_DETAILS");
    }

    /**
     * This field stays null unless the two-argument constructor is used. getSelectDeep,
     * loadCurrentDeep and attachEntity all read it, so deep queries need a session-bound DAO.
     */
    private DaoSession daoSession;


    public TradeModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attached entities receive it and deep joins can reach the other
     * DAOs.
     */
    public TradeModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "TRADE_MODEL", so
        // it does nothing when the table already exists. With false it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so in SQLite it aliases the rowid, which is why
        // updateKeyAfterInsert can copy the insert rowId into id. Wrapper-typed fields get
        // nullable columns and primitive-typed fields get NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"TRADE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MY_ID\" INTEGER," + // 1: myId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"STATUS_ID\" INTEGER," + // 3: statusId
                "\"TRADE_NUMBER\" INTEGER," + // 4: trade_number
                "\"I_AM_RECEIVER\" INTEGER NOT NULL ," + // 5: iAmReceiver
                "\"LAST_MESSAGE\" TEXT," + // 6: lastMessage
                "\"LAST_MESSAGE_USER_PHOTO\" TEXT," + // 7: lastMessageUserPhoto
                "\"MY_REVIEW_ID\" INTEGER," + // 8: myReviewId
                "\"USER_REVIEW_ID\" INTEGER," + // 9: userReviewId
                "\"STATUS_CHANGED_BY\" INTEGER," + // 10: statusChangedBy
                "\"IS_PENDING\" INTEGER NOT NULL ," + // 11: isPending
                "\"STATUS_MESSAGE\" TEXT," + // 12: statusMessage
                "\"UI_STATUS\" INTEGER NOT NULL ," + // 13: uiStatus
                "\"REJECTER_MESSAGE\" TEXT," + // 14: rejecterMessage
                "\"LAST_TRADE_UPDATE\" INTEGER NOT NULL ," + // 15: lastTradeUpdate
                "\"EXCHANGE_CONTACT_INFO_TIME\" INTEGER NOT NULL ," + // 16: exchangeContactInfoTime
                "\"SENDER_REQUESTED_CONTACT_DETAILS\" INTEGER NOT NULL ," + // 17: sender_requested_contact_details
                "\"RECEIVER_REQUESTED_CONTACT_DETAILS\" INTEGER NOT NULL );"); // 18: receiver_requested_contact_details
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this produces DROP TABLE "TRADE_MODEL", which fails when the table
        // is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRADE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TradeModel entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // therefore binds as SQL NULL instead of keeping a value bound earlier on the same
        // statement.
        stmt.clearBindings();
 
        // A null id is left unbound, so NULL goes into the INTEGER PRIMARY KEY column and SQLite
        // picks the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long myId = entity.getMyId();
        if (myId != null) {
            stmt.bindLong(2, myId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindLong(4, statusId);
        }
 
        Long trade_number = entity.getTrade_number();
        if (trade_number != null) {
            stmt.bindLong(5, trade_number);
        }
        // Booleans become 1L or 0L, matching the getShort(...) != 0 read in readEntity.
        stmt.bindLong(6, entity.getIAmReceiver() ? 1L: 0L);
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(7, lastMessage);
        }
 
        String lastMessageUserPhoto = entity.getLastMessageUserPhoto();
        if (lastMessageUserPhoto != null) {
            stmt.bindString(8, lastMessageUserPhoto);
        }
 
        Long myReviewId = entity.getMyReviewId();
        if (myReviewId != null) {
            stmt.bindLong(9, myReviewId);
        }
 
        Long userReviewId = entity.getUserReviewId();
        if (userReviewId != null) {
            stmt.bindLong(10, userReviewId);
        }
 
        Long statusChangedBy = entity.getStatusChangedBy();
        if (statusChangedBy != null) {
            stmt.bindLong(11, statusChangedBy);
        }
        stmt.bindLong(12, entity.getIsPending() ? 1L: 0L);
 
        String statusMessage = entity.getStatusMessage();
        if (statusMessage != null) {
            stmt.bindString(13, statusMessage);
        }
        // The int is widened to long for binding, and readEntity reads it back with getInt.
        stmt.bindLong(14, entity.getUiStatus());
 
        String rejecterMessage = entity.getRejecterMessage();
        if (rejecterMessage != null) {
            stmt.bindString(15, rejecterMessage);
        }
        // These primitive long fields and the two flags below are always bound, in line with their
        // NOT NULL columns.
        stmt.bindLong(16, entity.getLastTradeUpdate());
        stmt.bindLong(17, entity.getExchangeContactInfoTime());
        stmt.bindLong(18, entity.getSender_requested_contact_details() ? 1L: 0L);
        stmt.bindLong(19, entity.getReceiver_requested_contact_details() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TradeModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long myId = entity.getMyId();
        if (myId != null) {
            stmt.bindLong(2, myId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long statusId = entity.getStatusId();
        if (statusId != null) {
            stmt.bindLong(4, statusId);
        }
 
        Long trade_number = entity.getTrade_number();
        if (trade_number != null) {
            stmt.bindLong(5, trade_number);
        }
        stmt.bindLong(6, entity.getIAmReceiver() ? 1L: 0L);
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(7, lastMessage);
        }
 
        String lastMessageUserPhoto = entity.getLastMessageUserPhoto();
        if (lastMessageUserPhoto != null) {
            stmt.bindString(8, lastMessageUserPhoto);
        }
 
        Long myReviewId = entity.getMyReviewId();
        if (myReviewId != null) {
            stmt.bindLong(9, myReviewId);
        }
 
        Long userReviewId = entity.getUserReviewId();
        if (userReviewId != null) {
            stmt.bindLong(10, userReviewId);
        }
 
        Long statusChangedBy = entity.getStatusChangedBy();
        if (statusChangedBy != null) {
            stmt.bindLong(11, statusChangedBy);
        }
        stmt.bindLong(12, entity.getIsPending() ? 1L: 0L);
 
        String statusMessage = entity.getStatusMessage();
        if (statusMessage != null) {
            stmt.bindString(13, statusMessage);
        }
        stmt.bindLong(14, entity.getUiStatus());
 
        String rejecterMessage = entity.getRejecterMessage();
        if (rejecterMessage != null) {
            stmt.bindString(15, rejecterMessage);
        }
        stmt.bindLong(16, entity.getLastTradeUpdate());
        stmt.bindLong(17, entity.getExchangeContactInfoTime());
        stmt.bindLong(18, entity.getSender_requested_contact_details() ? 1L: 0L);
        stmt.bindLong(19, entity.getReceiver_requested_contact_details() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(TradeModel entity) {
        // After the base attach, the entity is handed this DAO's session, which is null if the
        // one-argument constructor built the DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id, and a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TradeModel readEntity(Cursor cursor, int offset) {
        // The offset lets the same code read a trade whose columns start partway along a row, as
        // loadCurrentDeep does with offset 0. Nullable columns are checked with isNull first; NOT
        // NULL columns are read directly. Flags use getShort(...) != 0, so any non-zero stored
        // value reads as true.
        TradeModel entity = new TradeModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // myId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // statusId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // trade_number
            cursor.getShort(offset + 5) != 0, // iAmReceiver
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastMessage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastMessageUserPhoto
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // myReviewId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // userReviewId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // statusChangedBy
            cursor.getShort(offset + 11) != 0, // isPending
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // statusMessage
            cursor.getInt(offset + 13), // uiStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // rejecterMessage
            cursor.getLong(offset + 15), // lastTradeUpdate
            cursor.getLong(offset + 16), // exchangeContactInfoTime
            cursor.getShort(offset + 17) != 0, // sender_requested_contact_details
            cursor.getShort(offset + 18) != 0 // receiver_requested_contact_details
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TradeModel entity, int offset) {
        // Refreshes an existing instance in place, using the same column order and null rules as
        // the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStatusId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTrade_number(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIAmReceiver(cursor.getShort(offset + 5) != 0);
        entity.setLastMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastMessageUserPhoto(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMyReviewId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUserReviewId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setStatusChangedBy(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setIsPending(cursor.getShort(offset + 11) != 0);
        entity.setStatusMessage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUiStatus(cursor.getInt(offset + 13));
        entity.setRejecterMessage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLastTradeUpdate(cursor.getLong(offset + 15));
        entity.setExchangeContactInfoTime(cursor.getLong(offset + 16));
        entity.setSender_requested_contact_details(cursor.getShort(offset + 17) != 0);
        entity.setReceiver_requested_contact_details(cursor.getShort(offset + 18) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TradeModel entity, long rowId) {
        // The rowId returned by the insert becomes the entity's id. Because _id aliases the rowid,
        // the two values agree.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TradeModel entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TradeModel entity) {
        // Unlike getKey, this dereferences the entity, so a null entity throws. An entity whose id
        // is null yields false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Caches the deep SELECT after the first build. The field is not synchronized, so concurrent
     * first calls may each build it, producing equal strings.
     */
    private String selectDeep;

    /**
     * Column lists are appended in the order T, T0, T1, T2, T3, T4, and loadCurrentDeep must
     * consume them in exactly that order. TRADE_REVIEW_MODEL is joined twice under aliases T3 and
     * T4, one for MY_REVIEW_ID and one for USER_REVIEW_ID. With LEFT JOIN the trade row is kept
     * when a reference is NULL or matches nothing; the joined columns are then NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMyProfileModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getUserProfileModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getTradeStatusModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getTradeReviewModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getTradeReviewModelDao().getAllColumns());
            builder.append(" FROM TRADE_MODEL T");
            builder.append(" LEFT JOIN MY_PROFILE_MODEL T0 ON T.\"MY_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN USER_PROFILE_MODEL T1 ON T.\"USER_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN TRADE_STATUS_MODEL T2 ON T.\"STATUS_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN TRADE_REVIEW_MODEL T3 ON T.\"MY_REVIEW_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN TRADE_REVIEW_MODEL T4 ON T.\"USER_REVIEW_ID\"=T4.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads the trade from column 0, then walks a running offset across the joined blocks. For
     * example, the trade has 19 columns, so the my-profile block starts at 19 and the user-profile
     * block starts at 19 plus the my-profile column count.
     */
    protected TradeModel loadCurrentDeep(Cursor cursor, boolean lock) {
        TradeModel entity = loadCurrent(cursor, 0, lock);
        // Offset is 19 here, the number of trade properties.
        int offset = getAllColumns().length;

        MyProfileModel me = loadCurrentOther(daoSession.getMyProfileModelDao(), cursor, offset);
        entity.setMe(me);
        offset += daoSession.getMyProfileModelDao().getAllColumns().length;

        UserProfileModel receiver = loadCurrentOther(daoSession.getUserProfileModelDao(), cursor, offset);
        entity.setReceiver(receiver);
        offset += daoSession.getUserProfileModelDao().getAllColumns().length;

        TradeStatusModel tradeStatusModel = loadCurrentOther(daoSession.getTradeStatusModelDao(), cursor, offset);
        entity.setTradeStatusModel(tradeStatusModel);
        offset += daoSession.getTradeStatusModelDao().getAllColumns().length;

        // Both review blocks use the TradeReviewModel DAO, so the offset advances by that DAO's
        // column count between them.
        TradeReviewModel myReview = loadCurrentOther(daoSession.getTradeReviewModelDao(), cursor, offset);
        entity.setMyReview(myReview);
        offset += daoSession.getTradeReviewModelDao().getAllColumns().length;

        // The offset is not advanced after the last block because no columns follow it.
        TradeReviewModel userReview = loadCurrentOther(daoSession.getTradeReviewModelDao(), cursor, offset);
        entity.setUserReview(userReview);

        return entity;    
    }

    /**
     * Returns null for a null key or when no row matches. The key is passed as a string argument
     * for the primary-key placeholder appended after WHERE on alias T. The cursor is closed in
     * finally on every path, including the exception.
     */
    public TradeModel loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity-scope lock is held on this single-row path.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new TradeModel objects. */
    public List<TradeModel> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<TradeModel> list = new ArrayList<TradeModel>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope stays locked for the whole loop and reserves room for count entries.
                // The finally block unlocks it even if a row fails.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes lock false because the identity scope is already held by the loop,
                    // when a scope exists.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<TradeModel> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor after reading, whether the read finishes or throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TradeModel> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended right after the trailing space of the deep SELECT, so it
        // must start with a clause such as WHERE and refer to trade columns through alias T. Each
        // ? is bound from selectionArg, for example queryDeep("WHERE T.\"USER_ID\"=?", "5").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
