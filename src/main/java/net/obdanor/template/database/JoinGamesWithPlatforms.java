package net.obdanor.template.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONObject;

/**
 * Links a game to one of its platforms. The key is given by SQLite on insert.
 */
@Entity
public class JoinGamesWithPlatforms {

    @Id
    private Long id;
    private Long gameId;
    private Long platformId;

    /**
     * Only the platform's "id" is read; the platform row itself is not written.
     */
    public JoinGamesWithPlatforms(Long gameId, JSONObject platformObject) {
        this.gameId = gameId;
        this.platformId = platformObject.optLong("id");
    }

    public JoinGamesWithPlatforms(Long id, Long gameId, Long platformId) {
        this.id = id;
        this.gameId = gameId;
        this.platformId = platformId;
    }

    public JoinGamesWithPlatforms() {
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

    public Long getPlatformId() {
        return this.platformId;
    }

    public void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }
}
