package net.obdanor.template.database;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * A platform selected in the games-around filter. The key is the platform's id, so each platform
 * is stored once, and every row belongs to the single FilterModel row (id 1).
 */
@Entity
public class FilterPlatformModel {

    @Id
    private Long id;
    private Long filterId;

    @ToOne(joinProperty = "id")
    private PlatformModel platformModel;
    private transient Long platformModel__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public FilterPlatformModel(Long platformId) {
        this.id = platformId;
        this.filterId = 1L;
    }

    public FilterPlatformModel(Long id, Long filterId) {
        this.id = id;
        this.filterId = filterId;
    }

    public FilterPlatformModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFilterId() {
        return this.filterId;
    }

    public void setFilterId(Long filterId) {
        this.filterId = filterId;
    }

    /** To-one relationship, resolved on first access. */
    public PlatformModel getPlatformModel() {
        Long __key = this.id;
        if (platformModel__resolvedKey == null || !platformModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlatformModelDao targetDao = daoSession.getPlatformModelDao();
            PlatformModel platformModelNew = targetDao.load(__key);
            synchronized (this) {
                platformModel = platformModelNew;
                platformModel__resolvedKey = __key;
            }
        }
        return platformModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
