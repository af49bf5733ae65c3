package net.obdanor.template.database;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * A genre selected in the games-around filter. The key is the genre's id, so each genre is
 * stored once, and every row belongs to the single FilterModel row (id 1).
 */
@Entity
public class FilterGenreModel {

    @Id
    private Long id;
    private Long filterId;

    @ToOne(joinProperty = "id")
    private GenreModel genreModel;
    private transient Long genreModel__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public FilterGenreModel(Long genreId) {
        this.id = genreId;
        this.filterId = 1L;
    }

    public FilterGenreModel(Long id, Long filterId) {
        this.id = id;
        this.filterId = filterId;
    }

    public FilterGenreModel() {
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
    public GenreModel getGenreModel() {
        Long __key = this.id;
        if (genreModel__resolvedKey == null || !genreModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GenreModelDao targetDao = daoSession.getGenreModelDao();
            GenreModel genreModelNew = targetDao.load(__key);
            synchronized (this) {
                genreModel = genreModelNew;
                genreModel__resolvedKey = __key;
            }
        }
        return genreModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
