package net.obdanor.template.database;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;
import org.json.JSONObject;

@Entity
public class OfferModel {

    @Id
    private Long id;

    private Long myGame1Id;
    private Long myGame2Id;
    private Long myGame3Id;

    private Long user_game1Id;
    private Long user_game2Id;
    private Long user_game3Id;

    private long created_date;
    private long last_update;


    private Long tradeModelId;

    private boolean fromMe;
    private boolean last_offer;
    private String message;

    @ToOne(joinProperty = "myGame1Id")
    private InventoryGameModel my_game1;
    @ToOne(joinProperty = "myGame2Id")
    private InventoryGameModel my_game2;
    @ToOne(joinProperty = "myGame3Id")
    private InventoryGameModel my_game3;

    @ToOne(joinProperty = "user_game1Id")
    private InventoryGameModel user_game1;
    @ToOne(joinProperty = "user_game2Id")
    private InventoryGameModel user_game2;
    @ToOne(joinProperty = "user_game3Id")
    private InventoryGameModel user_game3;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 29166056)
    private transient OfferModelDao myDao;

    private transient Long my_game1__resolvedKey;
    private transient Long my_game2__resolvedKey;
    private transient Long my_game3__resolvedKey;
    private transient Long user_game1__resolvedKey;
    private transient Long user_game2__resolvedKey;
    private transient Long user_game3__resolvedKey;

    private static final DateFormat dateFormat = new SimpleDateFormat(
            "dd, MMM yyyy - HH:mm.Z", Locale.US);
    private static final DateFormat dateFormat2 = new SimpleDateFormat(
            "dd, MMM yyyy", Locale.US);

    public OfferModel() {
    }

    public OfferModel(JSONObject object, boolean amIReceiver){
        JSONObject jsonSenderGame1 = object.isNull("sender_game1") ? null : object.optJSONObject("sender_game1");
        JSONObject jsonSenderGame2 = object.isNull("sender_game2") ? null : object.optJSONObject("sender_game2");
        JSONObject jsonSenderGame3 = object.isNull("sender_game3") ? null : object.optJSONObject("sender_game3");
        JSONObject jsonReceiverGame1 = object.isNull("receiver_game1") ? null : object.optJSONObject("receiver_game1");
        JSONObject jsonReceiverGame2 = object.isNull("receiver_game2") ? null : object.optJSONObject("receiver_game2");
        JSONObject jsonReceiverGame3 = object.isNull("receiver_game3") ? null : object.optJSONObject("receiver_game3");

        this.id = object.optLong("id");

        if(amIReceiver){
            if(jsonReceiverGame1 != null){
                myGame1Id = jsonReceiverGame1.optLong("id");
                new InventoryGameModel(true, jsonReceiverGame1);
            }
            if(jsonReceiverGame2 != null){
                myGame2Id = jsonReceiverGame2.optLong("id");
                new InventoryGameModel(true, jsonReceiverGame2);
            }
            if(jsonReceiverGame3 != null){
                myGame3Id = jsonReceiverGame3.optLong("id");
                new InventoryGameModel(true, jsonReceiverGame3);
            }

            if(jsonSenderGame1 != null){
                user_game1Id = jsonSenderGame1.optLong("id");
                new InventoryGameModel(true, jsonSenderGame1);
            }
            if(jsonSenderGame2 != null){
                user_game2Id = jsonSenderGame2.optLong("id");
                new InventoryGameModel(true, jsonSenderGame2);
            }
            if(jsonSenderGame3 != null){
                user_game3Id = jsonSenderGame3.optLong("id");
                new InventoryGameModel(true, jsonSenderGame3);
            }

        }else{
            if(jsonReceiverGame1 != null){
                user_game1Id = jsonReceiverGame1.optLong("id");
                new InventoryGameModel(true, jsonReceiverGame1);
            }
            if(jsonReceiverGame2 != null){
                user_game2Id = jsonReceiverGame2.optLong("id");
                new InventoryGameModel(true, jsonReceiverGame2);
            }
            if(jsonReceiverGame3 != null){
                user_game3Id = jsonReceiverGame3.optLong("id");
                new InventoryGameModel(true, jsonReceiverGame3);
            }

            if(jsonSenderGame1 != null){
                myGame1Id = jsonSenderGame1.optLong("id");
                new InventoryGameModel(true, jsonSenderGame1);
            }
            if(jsonSenderGame2 != null){
                myGame2Id = jsonSenderGame2.optLong("id");
                new InventoryGameModel(true, jsonSenderGame2);
            }
            if(jsonSenderGame3 != null){
                myGame3Id = jsonSenderGame3.optLong("id");
                new InventoryGameModel(true, jsonSenderGame3);
            }

        }

        this.created_date = parseDateToLong2(object.optString("created_date"));
        this.last_update = parseDateToLong(object.optString("last_update"));

        boolean from_sender = object.optBoolean("from_sender");

        if(amIReceiver){
            if (from_sender)
                this.fromMe = false;
            else
                this.fromMe = true;
        }else{
            this.fromMe = from_sender;
        }

        this.last_offer = object.optBoolean("last_offer");

        this.message = object.isNull("message") ?
                null : object.optString("message");

        this.tradeModelId = object.optLong("trade");

    }

    @Generated(hash = 707416136)
    public OfferModel(Long id, Long myGame1Id, Long myGame2Id, Long myGame3Id,
                      Long user_game1Id, Long user_game2Id, Long user_game3Id, long created_date,
                      long last_update, Long tradeModelId, boolean fromMe, boolean last_offer,
                      String message) {
        this.id = id;
        this.myGame1Id = myGame1Id;
        this.myGame2Id = myGame2Id;
        this.myGame3Id = myGame3Id;
        this.user_game1Id = user_game1Id;
        this.user_game2Id = user_game2Id;
        this.user_game3Id = user_game3Id;
        this.created_date = created_date;
        this.last_update = last_update;
        this.tradeModelId = tradeModelId;
        this.fromMe = fromMe;
        this.last_offer = last_offer;
        this.message = message;
    }

    private static synchronized long parseDateToLong(String date) {
        Date result = null;
        try {
            result = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return result.getTime();
    }

    private static synchronized long parseDateToLong2(String date) {
        Date result = null;
        try {
            result = dateFormat2.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return result.getTime();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMyGame1Id() {
        return this.myGame1Id;
    }

    public void setMyGame1Id(Long myGame1Id) {
        this.myGame1Id = myGame1Id;
    }

    public Long getMyGame2Id() {
        return this.myGame2Id;
    }

    public void setMyGame2Id(Long myGame2Id) {
        this.myGame2Id = myGame2Id;
    }

    public Long getMyGame3Id() {
        return this.myGame3Id;
    }

    public void setMyGame3Id(Long myGame3Id) {
        this.myGame3Id = myGame3Id;
    }

    public Long getUser_game1Id() {
        return this.user_game1Id;
    }

    public void setUser_game1Id(Long user_game1Id) {
        this.user_game1Id = user_game1Id;
    }

    public Long getUser_game2Id() {
        return this.user_game2Id;
    }

    public void setUser_game2Id(Long user_game2Id) {
        this.user_game2Id = user_game2Id;
    }

    public Long getUser_game3Id() {
        return this.user_game3Id;
    }

    public void setUser_game3Id(Long user_game3Id) {
        this.user_game3Id = user_game3Id;
    }

    public long getCreated_date() {
        return this.created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }

    public long getLast_update() {
        return this.last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public Long getTradeModelId() {
        return this.tradeModelId;
    }

    public void setTradeModelId(Long tradeModelId) {
        this.tradeModelId = tradeModelId;
    }

    public boolean getFromMe() {
        return this.fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public boolean getLast_offer() {
        return this.last_offer;
    }

    public void setLast_offer(boolean last_offer) {
        this.last_offer = last_offer;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1074204613)
    public InventoryGameModel getMy_game1() {
        Long __key = this.myGame1Id;
        if (my_game1__resolvedKey == null || !my_game1__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InventoryGameModelDao targetDao = daoSession.getInventoryGameModelDao();
            InventoryGameModel my_game1New = targetDao.load(__key);
            synchronized (this) {
                my_game1 = my_game1New;
                my_game1__resolvedKey = __key;
            }
        }
        return my_game1;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 405154014)
    public void setMy_game1(InventoryGameModel my_game1) {
        synchronized (this) {
            this.my_game1 = my_game1;
            myGame1Id = my_game1 == null ? null : my_game1.getId();
            my_game1__resolvedKey = myGame1Id;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 77407093)
    public InventoryGameModel getMy_game2() {
        Long __key = this.myGame2Id;
        if (my_game2__resolvedKey == null || !my_game2__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InventoryGameModelDao targetDao = daoSession.getInventoryGameModelDao();
            InventoryGameModel my_game2New = targetDao.load(__key);
            synchronized (this) {
                my_game2 = my_game2New;
                my_game2__resolvedKey = __key;
            }
        }
        return my_game2;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 2007382688)
    public void setMy_game2(InventoryGameModel my_game2) {
        synchronized (this) {
            this.my_game2 = my_game2;
            myGame2Id = my_game2 == null ? null : my_game2.getId();
            my_game2__resolvedKey = myGame2Id;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 637299703)
    public InventoryGameModel getMy_game3() {
        Long __key = this.myGame3Id;
        if (my_game3__resolvedKey == null || !my_game3__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InventoryGameModelDao targetDao = daoSession.getInventoryGameModelDao();
            InventoryGameModel my_game3New = targetDao.load(__key);
            synchronized (this) {
                my_game3 = my_game3New;
                my_game3__resolvedKey = __key;
            }
        }
        return my_game3;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1251399050)
    public void setMy_game3(InventoryGameModel my_game3) {
        synchronized (this) {
            this.my_game3 = my_game3;
            myGame3Id = my_game3 == null ? null : my_game3.getId();
            my_game3__resolvedKey = myGame3Id;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1766720286)
    public InventoryGameModel getUser_game1() {
        Long __key = this.user_game1Id;
        if (user_game1__resolvedKey == null || !user_game1__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InventoryGameModelDao targetDao = daoSession.getInventoryGameModelDao();
            InventoryGameModel user_game1New = targetDao.load(__key);
            synchronized (this) {
                user_game1 = user_game1New;
                user_game1__resolvedKey = __key;
            }
        }
        return user_game1;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1829962351)
    public void setUser_game1(InventoryGameModel user_game1) {
        synchronized (this) {
            this.user_game1 = user_game1;
            user_game1Id = user_game1 == null ? null : user_game1.getId();
            user_game1__resolvedKey = user_game1Id;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 58625165)
    public InventoryGameModel getUser_game2() {
        Long __key = this.user_game2Id;
        if (user_game2__resolvedKey == null || !user_game2__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InventoryGameModelDao targetDao = daoSession.getInventoryGameModelDao();
            InventoryGameModel user_game2New = targetDao.load(__key);
            synchronized (this) {
                user_game2 = user_game2New;
                user_game2__resolvedKey = __key;
            }
        }
        return user_game2;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 671867561)
    public void setUser_game2(InventoryGameModel user_game2) {
        synchronized (this) {
            this.user_game2 = user_game2;
            user_game2Id = user_game2 == null ? null : user_game2.getId();
            user_game2__resolvedKey = user_game2Id;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1218005084)
    public InventoryGameModel getUser_game3() {
        Long __key = this.user_game3Id;
        if (user_game3__resolvedKey == null || !user_game3__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InventoryGameModelDao targetDao = daoSession.getInventoryGameModelDao();
            InventoryGameModel user_game3New = targetDao.load(__key);
            synchronized (this) {
                user_game3 = user_game3New;
                user_game3__resolvedKey = __key;
            }
        }
        return user_game3;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 872705924)
    public void setUser_game3(InventoryGameModel user_game3) {
        synchronized (this) {
            this.user_game3 = user_game3;
            user_game3Id = user_game3 == null ? null : user_game3.getId();
            user_game3__resolvedKey = user_game3Id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
         Entity must attached to an entity context. */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 2097398903)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getOfferModelDao() : null;
    }

}
