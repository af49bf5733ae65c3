/*
 * Holds one session's view of the 26 DAOs. It turns the master's shared configuration map into
 * per-session configs, builds a DAO on each, and registers every DAO against its entity class.
 * That registration lets the generic methods inherited from AbstractDaoSession find the right DAO
 * from an entity's runtime class. The constructor's three phases must run in order: configs are
 * cloned and given an identity scope, DAOs are built on those configs, then DAOs are registered.
 * The identity scope inside each cloned config is the session's entity cache; clear empties them,
 * and the typed getters hand out the DAOs built once here.
 */
package net.obdanor.template.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DaoMaster.newSession creates instances, supplying the master's database, the chosen scope type
 * and its filled config map.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's DaoConfig entries, one per table. Each copy owns this
     * session's identity scope for its entity type, which is why they are kept as fields where
     * clear can reach them.
     */
    private final DaoConfig gameConditionModelDaoConfig;
    private final DaoConfig myGameInventoryModelDaoConfig;
    private final DaoConfig joinGamesWithPublishersDaoConfig;
    private final DaoConfig joinInventoriesWithUsersDaoConfig;
    private final DaoConfig countryModelDaoConfig;
    private final DaoConfig reviewModelDaoConfig;
    private final DaoConfig genreModelDaoConfig;
    private final DaoConfig joinGamesWithPlatformsDaoConfig;
    private final DaoConfig cityModelDaoConfig;
    private final DaoConfig inventoryGameModelDaoConfig;
    private final DaoConfig inventoryAroundModelDaoConfig;
    private final DaoConfig wishGameModelDaoConfig;
    private final DaoConfig platformModelDaoConfig;
    private final DaoConfig filterGenreModelDaoConfig;
    private final DaoConfig tradeModelDaoConfig;
    private final DaoConfig joinGamesWithGenresDaoConfig;
    private final DaoConfig offerModelDaoConfig;
    private final DaoConfig myProfileModelDaoConfig;
    private final DaoConfig userProfileModelDaoConfig;
    private final DaoConfig publisherModelDaoConfig;
    private final DaoConfig cocoonModelDaoConfig;
    private final DaoConfig filterModelDaoConfig;
    private final DaoConfig tradeStatusModelDaoConfig;
    private final DaoConfig gameModelDaoConfig;
    private final DaoConfig tradeReviewModelDaoConfig;
    private final DaoConfig filterPlatformModelDaoConfig;

    /**
     * Built once in the constructor and never replaced. Each wraps the matching config above, and
     * the same instance is both returned by its getter and registered for its entity class.
     */
    private final GameConditionModelDao gameConditionModelDao;
    private final MyGameInventoryModelDao myGameInventoryModelDao;
    private final JoinGamesWithPublishersDao joinGamesWithPublishersDao;
    private final JoinInventoriesWithUsersDao joinInventoriesWithUsersDao;
    private final CountryModelDao countryModelDao;
    private final ReviewModelDao reviewModelDao;
    private final GenreModelDao genreModelDao;
    private final JoinGamesWithPlatformsDao joinGamesWithPlatformsDao;
    private final CityModelDao cityModelDao;
    private final InventoryGameModelDao inventoryGameModelDao;
    private final InventoryAroundModelDao inventoryAroundModelDao;
    private final WishGameModelDao wishGameModelDao;
    private final PlatformModelDao platformModelDao;
    private final FilterGenreModelDao filterGenreModelDao;
    private final TradeModelDao tradeModelDao;
    private final JoinGamesWithGenresDao joinGamesWithGenresDao;
    private final OfferModelDao offerModelDao;
    private final MyProfileModelDao myProfileModelDao;
    private final UserProfileModelDao userProfileModelDao;
    private final PublisherModelDao publisherModelDao;
    private final CocoonModelDao cocoonModelDao;
    private final FilterModelDao filterModelDao;
    private final TradeStatusModelDao tradeStatusModelDao;
    private final GameModelDao gameModelDao;
    private final TradeReviewModelDao tradeReviewModelDao;
    private final FilterPlatformModelDao filterPlatformModelDao;

    /**
     * daoConfigMap must hold an entry for every one of the 26 DAO classes, as DaoMaster's
     * constructor registers them. A missing key makes get return null and the clone call throw
     * NullPointerException, so no session is produced.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database that the inherited transaction and query helpers use; Java requires
        // this call before any field is set.
        super(db);

        // The map's configs are shared by every session made from the same DaoMaster, so each is
        // cloned before use. Calling initIdentityScope on the shared object would replace the
        // cache that an earlier session is still relying on. On the copy, initIdentityScope sets
        // up caching to match type: with Session, loaded entities are tracked by primary key; with
        // None, no cache is made.
        gameConditionModelDaoConfig = daoConfigMap.get(GameConditionModelDao.class).clone();
        gameConditionModelDaoConfig.initIdentityScope(type);

        myGameInventoryModelDaoConfig = daoConfigMap.get(MyGameInventoryModelDao.class).clone();
        myGameInventoryModelDaoConfig.initIdentityScope(type);

        joinGamesWithPublishersDaoConfig = daoConfigMap.get(JoinGamesWithPublishersDao.class).clone();
        joinGamesWithPublishersDaoConfig.initIdentityScope(type);

        joinInventoriesWithUsersDaoConfig = daoConfigMap.get(JoinInventoriesWithUsersDao.class).clone();
        joinInventoriesWithUsersDaoConfig.initIdentityScope(type);

        countryModelDaoConfig = daoConfigMap.get(CountryModelDao.class).clone();
        countryModelDaoConfig.initIdentityScope(type);

        reviewModelDaoConfig = daoConfigMap.get(ReviewModelDao.class).clone();
        reviewModelDaoConfig.initIdentityScope(type);

        genreModelDaoConfig = daoConfigMap.get(GenreModelDao.class).clone();
        genreModelDaoConfig.initIdentityScope(type);

        joinGamesWithPlatformsDaoConfig = daoConfigMap.get(JoinGamesWithPlatformsDao.class).clone();
        joinGamesWithPlatformsDaoConfig.initIdentityScope(type);

        cityModelDaoConfig = daoConfigMap.get(CityModelDao.class).clone();
        cityModelDaoConfig.initIdentityScope(type);

        inventoryGameModelDaoConfig = daoConfigMap.get(InventoryGameModelDao.class).clone();
        inventoryGameModelDaoConfig.initIdentityScope(type);

        inventoryAroundModelDaoConfig = daoConfigMap.get(InventoryAroundModelDao.class).clone();
        inventoryAroundModelDaoConfig.initIdentityScope(type);

        wishGameModelDaoConfig = daoConfigMap.get(WishGameModelDao.class).clone();
        wishGameModelDaoConfig.initIdentityScope(type);

        platformModelDaoConfig = daoConfigMap.get(PlatformModelDao.class).clone();
        platformModelDaoConfig.initIdentityScope(type);

        filterGenreModelDaoConfig = daoConfigMap.get(FilterGenreModelDao.class).clone();
        filterGenreModelDaoConfig.initIdentityScope(type);

        tradeModelDaoConfig = daoConfigMap.get(TradeModelDao.class).clone();
        tradeModelDaoConfig.initIdentityScope(type);

        joinGamesWithGenresDaoConfig = daoConfigMap.get(JoinGamesWithGenresDao.class).clone();
        joinGamesWithGenresDaoConfig.initIdentityScope(type);

        offerModelDaoConfig = daoConfigMap.get(OfferModelDao.class).clone();
        offerModelDaoConfig.initIdentityScope(type);

        myProfileModelDaoConfig = daoConfigMap.get(MyProfileModelDao.class).clone();
        myProfileModelDaoConfig.initIdentityScope(type);

        userProfileModelDaoConfig = daoConfigMap.get(UserProfileModelDao.class).clone();
        userProfileModelDaoConfig.initIdentityScope(type);

        publisherModelDaoConfig = daoConfigMap.get(PublisherModelDao.class).clone();
        publisherModelDaoConfig.initIdentityScope(type);

        cocoonModelDaoConfig = daoConfigMap.get(CocoonModelDao.class).clone();
        cocoonModelDaoConfig.initIdentityScope(type);

        filterModelDaoConfig = daoConfigMap.get(FilterModelDao.class).clone();
        filterModelDaoConfig.initIdentityScope(type);

        tradeStatusModelDaoConfig = daoConfigMap.get(TradeStatusModelDao.class).clone();
        tradeStatusModelDaoConfig.initIdentityScope(type);

        gameModelDaoConfig = daoConfigMap.get(GameModelDao.class).clone();
        gameModelDaoConfig.initIdentityScope(type);

        tradeReviewModelDaoConfig = daoConfigMap.get(TradeReviewModelDao.class).clone();
        tradeReviewModelDaoConfig.initIdentityScope(type);

        // Last of the 26 configs; all of them must be cloned and scoped by this point, because the
        // DAO constructors below take them as they stand.
        filterPlatformModelDaoConfig = daoConfigMap.get(FilterPlatformModelDao.class).clone();
        filterPlatformModelDaoConfig.initIdentityScope(type);

        // Each DAO is built on its session-local config, so its caching follows the scope chosen
        // above; the session itself is passed in as well, giving every DAO a reference back to the
        // session that owns it.
        gameConditionModelDao = new GameConditionModelDao(gameConditionModelDaoConfig, this);
        myGameInventoryModelDao = new MyGameInventoryModelDao(myGameInventoryModelDaoConfig, this);
        joinGamesWithPublishersDao = new JoinGamesWithPublishersDao(joinGamesWithPublishersDaoConfig, this);
        joinInventoriesWithUsersDao = new JoinInventoriesWithUsersDao(joinInventoriesWithUsersDaoConfig, this);
        countryModelDao = new CountryModelDao(countryModelDaoConfig, this);
        reviewModelDao = new ReviewModelDao(reviewModelDaoConfig, this);
        genreModelDao = new GenreModelDao(genreModelDaoConfig, this);
        joinGamesWithPlatformsDao = new JoinGamesWithPlatformsDao(joinGamesWithPlatformsDaoConfig, this);
        cityModelDao = new CityModelDao(cityModelDaoConfig, this);
        inventoryGameModelDao = new InventoryGameModelDao(inventoryGameModelDaoConfig, this);
        inventoryAroundModelDao = new InventoryAroundModelDao(inventoryAroundModelDaoConfig, this);
        wishGameModelDao = new WishGameModelDao(wishGameModelDaoConfig, this);
        platformModelDao = new PlatformModelDao(platformModelDaoConfig, this);
        filterGenreModelDao = new FilterGenreModelDao(filterGenreModelDaoConfig, this);
        tradeModelDao = new TradeModelDao(tradeModelDaoConfig, this);
        joinGamesWithGenresDao = new JoinGamesWithGenresDao(joinGamesWithGenresDaoConfig, this);
        offerModelDao = new OfferModelDao(offerModelDaoConfig, this);
        myProfileModelDao = new MyProfileModelDao(myProfileModelDaoConfig, this);
        userProfileModelDao = new UserProfileModelDao(userProfileModelDaoConfig, this);
        publisherModelDao = new PublisherModelDao(publisherModelDaoConfig, this);
        cocoonModelDao = new CocoonModelDao(cocoonModelDaoConfig, this);
        filterModelDao = new FilterModelDao(filterModelDaoConfig, this);
        tradeStatusModelDao = new TradeStatusModelDao(tradeStatusModelDaoConfig, this);
        gameModelDao = new GameModelDao(gameModelDaoConfig, this);
        tradeReviewModelDao = new TradeReviewModelDao(tradeReviewModelDaoConfig, this);
        filterPlatformModelDao = new FilterPlatformModelDao(filterPlatformModelDaoConfig, this);

        // Maps each entity class to its DAO in the inherited registry. The generic insert, load,
        // update and delete methods consult this registry by the entity's class, and for a class
        // left out here they throw instead of reaching a DAO.
        registerDao(GameConditionModel.class, gameConditionModelDao);
        registerDao(MyGameInventoryModel.class, myGameInventoryModelDao);
        registerDao(JoinGamesWithPublishers.class, joinGamesWithPublishersDao);
        registerDao(JoinInventoriesWithUsers.class, joinInventoriesWithUsersDao);
        registerDao(CountryModel.class, countryModelDao);
        registerDao(ReviewModel.class, reviewModelDao);
        registerDao(GenreModel.class, genreModelDao);
        registerDao(JoinGamesWithPlatforms.class, joinGamesWithPlatformsDao);
        registerDao(CityModel.class, cityModelDao);
        registerDao(InventoryGameModel.class, inventoryGameModelDao);
        registerDao(InventoryAroundModel.class, inventoryAroundModelDao);
        registerDao(WishGameModel.class, wishGameModelDao);
        registerDao(PlatformModel.class, platformModelDao);
        registerDao(FilterGenreModel.class, filterGenreModelDao);
        registerDao(TradeModel.class, tradeModelDao);
        registerDao(JoinGamesWithGenres.class, joinGamesWithGenresDao);
        registerDao(OfferModel.class, offerModelDao);
        registerDao(MyProfileModel.class, myProfileModelDao);
        registerDao(UserProfileModel.class, userProfileModelDao);
        registerDao(PublisherModel.class, publisherModelDao);
        registerDao(CocoonModel.class, cocoonModelDao);
        registerDao(FilterModel.class, filterModelDao);
        registerDao(TradeStatusModel.class, tradeStatusModelDao);
        registerDao(GameModel.class, gameModelDao);
        registerDao(TradeReviewModel.class, tradeReviewModelDao);
        registerDao(FilterPlatformModel.class, filterPlatformModelDao);
    }
    
    /**
     * Empties every table's identity scope, so later loads build fresh objects from the database
     * instead of returning cached ones; rows in the database are untouched. For a session opened
     * with None there is no scope, and each call here does nothing.
     */
    public void clear() {
        gameConditionModelDaoConfig.clearIdentityScope();
        myGameInventoryModelDaoConfig.clearIdentityScope();
        joinGamesWithPublishersDaoConfig.clearIdentityScope();
        joinInventoriesWithUsersDaoConfig.clearIdentityScope();
        countryModelDaoConfig.clearIdentityScope();
        reviewModelDaoConfig.clearIdentityScope();
        genreModelDaoConfig.clearIdentityScope();
        joinGamesWithPlatformsDaoConfig.clearIdentityScope();
        cityModelDaoConfig.clearIdentityScope();
        inventoryGameModelDaoConfig.clearIdentityScope();
        inventoryAroundModelDaoConfig.clearIdentityScope();
        wishGameModelDaoConfig.clearIdentityScope();
        platformModelDaoConfig.clearIdentityScope();
        filterGenreModelDaoConfig.clearIdentityScope();
        tradeModelDaoConfig.clearIdentityScope();
        joinGamesWithGenresDaoConfig.clearIdentityScope();
        offerModelDaoConfig.clearIdentityScope();
        myProfileModelDaoConfig.clearIdentityScope();
        userProfileModelDaoConfig.clearIdentityScope();
        publisherModelDaoConfig.clearIdentityScope();
        cocoonModelDaoConfig.clearIdentityScope();
        filterModelDaoConfig.clearIdentityScope();
        tradeStatusModelDaoConfig.clearIdentityScope();
        gameModelDaoConfig.clearIdentityScope();
        tradeReviewModelDaoConfig.clearIdentityScope();
        filterPlatformModelDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, so repeated calls on one session share
     * its identity scope, while DAOs obtained from another session keep separate caches.
     */
    public GameConditionModelDao getGameConditionModelDao() {
        return gameConditionModelDao;
    }

    public MyGameInventoryModelDao getMyGameInventoryModelDao() {
        return myGameInventoryModelDao;
    }

    public JoinGamesWithPublishersDao getJoinGamesWithPublishersDao() {
        return joinGamesWithPublishersDao;
    }

    public JoinInventoriesWithUsersDao getJoinInventoriesWithUsersDao() {
        return joinInventoriesWithUsersDao;
    }

    public CountryModelDao getCountryModelDao() {
        return countryModelDao;
    }

    public ReviewModelDao getReviewModelDao() {
        return reviewModelDao;
    }

    public GenreModelDao getGenreModelDao() {
        return genreModelDao;
    }

    public JoinGamesWithPlatformsDao getJoinGamesWithPlatformsDao() {
        return joinGamesWithPlatformsDao;
    }

    public CityModelDao getCityModelDao() {
        return cityModelDao;
    }

    public InventoryGameModelDao getInventoryGameModelDao() {
        return inventoryGameModelDao;
    }

    public InventoryAroundModelDao getInventoryAroundModelDao() {
        return inventoryAroundModelDao;
    }

    public WishGameModelDao getWishGameModelDao() {
        return wishGameModelDao;
    }

    public PlatformModelDao getPlatformModelDao() {
        return platformModelDao;
    }

    public FilterGenreModelDao getFilterGenreModelDao() {
        return filterGenreModelDao;
    }

    public TradeModelDao getTradeModelDao() {
        return tradeModelDao;
    }

    public JoinGamesWithGenresDao getJoinGamesWithGenresDao() {
        return joinGamesWithGenresDao;
    }

    public OfferModelDao getOfferModelDao() {
        return offerModelDao;
    }

    public MyProfileModelDao getMyProfileModelDao() {
        return myProfileModelDao;
    }

    public UserProfileModelDao getUserProfileModelDao() {
        return userProfileModelDao;
    }

    public PublisherModelDao getPublisherModelDao() {
        return publisherModelDao;
    }

    public CocoonModelDao getCocoonModelDao() {
        return cocoonModelDao;
    }

    public FilterModelDao getFilterModelDao() {
        return filterModelDao;
    }

    public TradeStatusModelDao getTradeStatusModelDao() {
        return tradeStatusModelDao;
    }

    public GameModelDao getGameModelDao() {
        return gameModelDao;
    }

    public TradeReviewModelDao getTradeReviewModelDao() {
        return tradeReviewModelDao;
    }

    public FilterPlatformModelDao getFilterPlatformModelDao() {
        return filterPlatformModelDao;
    }

}
