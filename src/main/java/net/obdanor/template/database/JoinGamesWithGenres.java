package net.obdanor.template.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONObject;

/**
 * Links a game to one of its genres. The key is given by SQLite on insert.
 */
@Entity
public class JoinGamesWithGenres {

    @Id
    private Long id;
    private Long gameId;
    private Long genreId;

    /**
     * Only the genre's "id" is read; the genre row itself is not written.
     */
    public JoinGamesWithGenres(Long gameId, JSONObject genreObject) {
        this.gameId = gameId;
        this.genreId = genreObject.optLong("id");
    }

    public JoinGamesWithGenres(Long id, Long gameId, Long genreId) {
        this.id = id;
        this.gameId = gameId;
        this.genreId = genreId;
    }

    public JoinGamesWithGenres() {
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

    public Long getGenreId() {
        return this.genreId;
    }

    public void setGenreId(Long genreId) {
        this.genreId = genreId;
    }
}
