/*
 * Defines schema version 1 of this greenDAO database with its 26 tables, and is where sessions
 * come from. The static create and drop helpers walk the same 26 DAO classes. The open helpers
 * call them from Android's SQLite lifecycle: onCreate builds every table in a new file, and
 * DevOpenHelper answers a version rise by dropping and rebuilding everything. Constructing a
 * DaoMaster registers one config per DAO class in the inherited daoConfigMap, and newSession hands
 * that map to a DaoSession, which copies what it needs. The usual order is open helper, writable
 * database, DaoMaster, then sessions.
 */
package net.obdanor.template.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Inherits db, schemaVersion and daoConfigMap from AbstractDaoMaster; newSession below reads db
 * and daoConfigMap directly.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Goes both to the open helper, which compares it with the version stored in the database file
     * to choose onCreate or onUpgrade, and to AbstractDaoMaster. Raising it from 1 to 2, for
     * example, sends an existing version-1 file through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Every DAO class receives the same flag. These 26 calls must stay in step with
        // dropAllTables and with the registerDaoClass list in the constructor, or a table will be
        // missing from creation, from dropping or from sessions.
        GameConditionModelDao.createTable(db, ifNotExists);
        MyGameInventoryModelDao.createTable(db, ifNotExists);
        JoinGamesWithPublishersDao.createTable(db, ifNotExists);
        JoinInventoriesWithUsersDao.createTable(db, ifNotExists);
        CountryModelDao.createTable(db, ifNotExists);
        ReviewModelDao.createTable(db, ifNotExists);
        GenreModelDao.createTable(db, ifNotExists);
        JoinGamesWithPlatformsDao.createTable(db, ifNotExists);
        CityModelDao.createTable(db, ifNotExists);
        InventoryGameModelDao.createTable(db, ifNotExists);
        InventoryAroundModelDao.createTable(db, ifNotExists);
        WishGameModelDao.createTable(db, ifNotExists);
        PlatformModelDao.createTable(db, ifNotExists);
        FilterGenreModelDao.createTable(db, ifNotExists);
        TradeModelDao.createTable(db, ifNotExists);
        JoinGamesWithGenresDao.createTable(db, ifNotExists);
        OfferModelDao.createTable(db, ifNotExists);
        MyProfileModelDao.createTable(db, ifNotExists);
        UserProfileModelDao.createTable(db, ifNotExists);
        PublisherModelDao.createTable(db, ifNotExists);
        CocoonModelDao.createTable(db, ifNotExists);
        FilterModelDao.createTable(db, ifNotExists);
        TradeStatusModelDao.createTable(db, ifNotExists);
        GameModelDao.createTable(db, ifNotExists);
        TradeReviewModelDao.createTable(db, ifNotExists);
        FilterPlatformModelDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Mirrors createAllTables table for table, so DevOpenHelper.onUpgrade removes the same
        // tables that onCreate then rebuilds.
        GameConditionModelDao.dropTable(db, ifExists);
        MyGameInventoryModelDao.dropTable(db, ifExists);
        JoinGamesWithPublishersDao.dropTable(db, ifExists);
        JoinInventoriesWithUsersDao.dropTable(db, ifExists);
        CountryModelDao.dropTable(db, ifExists);
        ReviewModelDao.dropTable(db, ifExists);
        GenreModelDao.dropTable(db, ifExists);
        JoinGamesWithPlatformsDao.dropTable(db, ifExists);
        CityModelDao.dropTable(db, ifExists);
        InventoryGameModelDao.dropTable(db, ifExists);
        InventoryAroundModelDao.dropTable(db, ifExists);
        WishGameModelDao.dropTable(db, ifExists);
        PlatformModelDao.dropTable(db, ifExists);
        FilterGenreModelDao.dropTable(db, ifExists);
        TradeModelDao.dropTable(db, ifExists);
        JoinGamesWithGenresDao.dropTable(db, ifExists);
        OfferModelDao.dropTable(db, ifExists);
        MyProfileModelDao.dropTable(db, ifExists);
        UserProfileModelDao.dropTable(db, ifExists);
        PublisherModelDao.dropTable(db, ifExists);
        CocoonModelDao.dropTable(db, ifExists);
        FilterModelDao.dropTable(db, ifExists);
        TradeStatusModelDao.dropTable(db, ifExists);
        GameModelDao.dropTable(db, ifExists);
        TradeReviewModelDao.dropTable(db, ifExists);
        FilterPlatformModelDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract, so it is used only through a subclass that decides what an upgrade does. Both
     * constructors fix the version to SCHEMA_VERSION, so callers pass only a context, a file name
     * and optionally a cursor factory.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * The SQLite open-helper machinery runs this only for a file with no stored version yet,
         * and does so inside its own transaction. All 26 tables are created with ifNotExists
         * false, since a new file holds none.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /**
     * Development upgrade policy: nothing is migrated, and any version rise discards the stored
     * data.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Example: a file created at version 1, opened after SCHEMA_VERSION becomes 2, arrives
         * here with oldVersion 1 and newVersion 2. All 26 tables are dropped and every stored row
         * is lost. The onCreate call afterwards is what leaves the database usable; without it the
         * schema would be empty.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. Convenience method using a {@link DevOpenHelper}. */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, which triggers onCreate or onUpgrade before any
        // DAO is used. The database is then wrapped in a new DaoMaster, and a session with the
        // default Session identity scope is returned.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Adapts a raw Android SQLiteDatabase to greenDAO's Database interface through
     * StandardDatabase, then runs the same registration as the other constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * After super stores the database and version, each registerDaoClass call builds a DaoConfig
     * for that DAO class and keys it by the class in daoConfigMap. DaoSession's constructor looks
     * up all 26 keys, so a DAO added to the schema needs a line here too.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GameConditionModelDao.class);
        registerDaoClass(MyGameInventoryModelDao.class);
        registerDaoClass(JoinGamesWithPublishersDao.class);
        registerDaoClass(JoinInventoriesWithUsersDao.class);
        registerDaoClass(CountryModelDao.class);
        registerDaoClass(ReviewModelDao.class);
        registerDaoClass(GenreModelDao.class);
        registerDaoClass(JoinGamesWithPlatformsDao.class);
        registerDaoClass(CityModelDao.class);
        registerDaoClass(InventoryGameModelDao.class);
        registerDaoClass(InventoryAroundModelDao.class);
        registerDaoClass(WishGameModelDao.class);
        registerDaoClass(PlatformModelDao.class);
        registerDaoClass(FilterGenreModelDao.class);
        registerDaoClass(TradeModelDao.class);
        registerDaoClass(JoinGamesWithGenresDao.class);
        registerDaoClass(OfferModelDao.class);
        registerDaoClass(MyProfileModelDao.class);
        registerDaoClass(UserProfileModelDao.class);
        registerDaoClass(PublisherModelDao.class);
        registerDaoClass(CocoonModelDao.class);
        registerDaoClass(FilterModelDao.class);
        registerDaoClass(TradeStatusModelDao.class);
        registerDaoClass(GameModelDao.class);
        registerDaoClass(TradeReviewModelDao.class);
        registerDaoClass(FilterPlatformModelDao.class);
    }
    
    /**
     * Uses the Session identity scope, so within one session loading the same key twice yields the
     * same entity object rather than a fresh copy.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the scope, for example IdentityScopeType.None to skip entity caching.
     * Every session created from this master shares its database and config map.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
