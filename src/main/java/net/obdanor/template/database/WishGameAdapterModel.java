package net.obdanor.template.database;

import net.obdanor.template.application.CocoonApplication;

/**
 * Pairs a game with a platform and records whether that combination is in the wish list.
 */
public class WishGameAdapterModel {

    public GameModel gameModel;
    public PlatformModel platformModel;
    public boolean isInWishList;

    public WishGameAdapterModel(GameModel gameModel, PlatformModel platform) {
        this.gameModel = gameModel;
        this.platformModel = platform;
        // Queried once, at construction, matching both game and platform id; later wish list
        // changes are not reflected.
        this.isInWishList = CocoonApplication.getInstance().getDaoSession().getWishGameModelDao().queryBuilder().where(WishGameModelDao.Properties.GameId.eq(gameModel.getId())).where(WishGameModelDao.Properties.PlatformId.eq(platform.getId())).list().size() > 0;
    }
}
