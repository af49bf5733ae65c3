package net.obdanor.template.database;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * An inventory game on the games-around list and its position there. The key is the inventory
 * id, so a game is listed once; the game itself is the InventoryGameModel row with that id.
 */
@Entity
public class InventoryAroundModel {

    @Id
    private Long inventoryId;
    private int position;

    @ToOne(joinProperty = "inventoryId")
    private InventoryGameModel inventory;
    private transient Long inventory__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public InventoryAroundModel(Long inventoryId, int position) {
        this.inventoryId = inventoryId;
        this.position = position;
    }

    public InventoryAroundModel() {
    }

    /**
     * The whole list in position order.
     */
    public static List<InventoryAroundModel> getAllInventories() {
        return CocoonApplication.getInstance().getDaoSession().getInventoryAroundModelDao().queryBuilder()
                .orderAsc(InventoryAroundModelDao.Properties.Position).list();
    }

    /**
     * The rows from position {@code from} on, in position order: the page stored for that offset.
     */
    public static List<InventoryAroundModel> getNextInventories(int from) {
        return CocoonApplication.getInstance().getDaoSession().getInventoryAroundModelDao().queryBuilder()
                .where(InventoryAroundModelDao.Properties.Position.ge(from))
                .orderAsc(InventoryAroundModelDao.Properties.Position).list();
    }

    /**
     * Removes a hidden game's row. The rows after it move down by one, so positions stay the list's
     * indexes and the next page (stored from the adapter's count on) lands right after them.
     */
    public static void deleteInventory(long inventoryId) {
        InventoryAroundModelDao dao = CocoonApplication.getInstance().getDaoSession().getInventoryAroundModelDao();
        dao.getDatabase().execSQL("UPDATE INVENTORY_AROUND_MODEL SET POSITION = POSITION - 1 WHERE POSITION > "
                + "(SELECT POSITION FROM INVENTORY_AROUND_MODEL WHERE _id = ?)", new Object[]{inventoryId});
        dao.deleteByKey(inventoryId);
        dao.detachAll();  // rows kept in the session still hold their old positions
    }

    public Long getInventoryId() {
        return this.inventoryId;
    }

    public void setInventoryId(Long inventoryId) {
        this.inventoryId = inventoryId;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** To-one relationship, resolved on first access. */
    public InventoryGameModel getInventory() {
        Long __key = this.inventoryId;
        if (inventory__resolvedKey == null || !inventory__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InventoryGameModelDao targetDao = daoSession.getInventoryGameModelDao();
            InventoryGameModel inventoryNew = targetDao.load(__key);
            synchronized (this) {
                inventory = inventoryNew;
                inventory__resolvedKey = __key;
            }
        }
        return inventory;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
