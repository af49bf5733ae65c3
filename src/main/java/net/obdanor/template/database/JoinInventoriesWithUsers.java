package net.obdanor.template.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONObject;

/**
 * Links a user profile to one of its inventory games. The key is given by SQLite on insert.
 */
@Entity
public class JoinInventoriesWithUsers {

    @Id
    private Long id;
    private Long userId;
    private Long inventoryId;

    /**
     * Only the inventory game's "id" is read; the game row is written by its own model.
     */
    public JoinInventoriesWithUsers(Long userId, JSONObject inventoryObject) {
        this.userId = userId;
        this.inventoryId = inventoryObject.optLong("id");
    }

    public JoinInventoriesWithUsers(Long id, Long userId, Long inventoryId) {
        this.id = id;
        this.userId = userId;
        this.inventoryId = inventoryId;
    }

    public JoinInventoriesWithUsers() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getInventoryId() {
        return this.inventoryId;
    }

    public void setInventoryId(Long inventoryId) {
        this.inventoryId = inventoryId;
    }
}
