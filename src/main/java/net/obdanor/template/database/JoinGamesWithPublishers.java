/*
 * Holds one game–publisher pair as a greenDAO entity; its DAO stores the three fields as integer
 * columns and fills in the id after an insert.
 */
package net.obdanor.template.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Links a game to one of its publishers. The key is given by SQLite on insert.
 */
@Entity
public class JoinGamesWithPublishers {

    /**
     * Null until the row is inserted; a null id leaves the key slot unbound, so SQLite assigns
     * one.
     */
    @Id
    private Long id;
    private Long gameId;
    private Long publisherId;

    /**
     * Leaves id null, for objects that are about to be inserted.
     */
    public JoinGamesWithPublishers(Long gameId, Long publisherId) {
        this.gameId = gameId;
        this.publisherId = publisherId;
    }

    /**
     * Sets all three fields, as the DAO does when it reads a row back.
     */
    public JoinGamesWithPublishers(Long id, Long gameId, Long publisherId) {
        this.id = id;
        this.gameId = gameId;
        this.publisherId = publisherId;
    }

    public JoinGamesWithPublishers() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGameId() {
        return this.gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public Long getPublisherId() {
        return this.publisherId;
    }

    public void setPublisherId(Long publisherId) {
        this.publisherId = publisherId;
    }
}
