package net.obdanor.template.database;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

@Entity
public class TradeModel implements CocoonAsyncParser.ListParser<TradeModel> {

    private long lastTradeUpdate;
    private long exchangeContactInfoTime;

    @Id
    private Long id;

    @NotNull
    private Long myId;
    @ToOne(joinProperty = "myId")
    private MyProfileModel me;

    @NotNull
    private Long userId;

    @ToOne(joinProperty = "userId")
    private UserProfileModel receiver;

    private Long statusId;

    @ToOne(joinProperty = "statusId")
    private TradeStatusModel tradeStatusModel;

    private Long trade_number;
    private boolean iAmReceiver;
    private String lastMessage;
    private String lastMessageUserPhoto;
    private String myPhoto;
    private String userPhoto;
    private Long myReviewId;

    @ToOne(joinProperty = "myReviewId")
    private TradeReviewModel myReview;

    private Long userReviewId;

    @ToOne(joinProperty = "userReviewId")
    private TradeReviewModel userReview;

    @ToMany(referencedJoinProperty = "tradeModelId")
    private List<OfferModel> offerModels;

    private Long statusChangedBy;
    private boolean isPending;

    private String statusMessage;

    private int uiStatus = -1;
    private String rejecterMessage = "null";

    private boolean sender_requested_contact_details;
    private boolean receiver_requested_contact_details;

    public enum UiStatus {
        DUMMY(0),
        OFFER_FROM(1),
        YOU_REQUESTED_FROM(2),
        COUNTER_OFFER_FROM(3),
        COUNTER_REQUESTED(4),
        DECLINED_BY(5),
        CANCELLED_BY(6),
        DECLINED_OFFER_FROM(7),
        CANCELLED_TRADE(8),
        SUCCESSFUL_TRADE_CONTACT (9),
        SUCCESSFUL_TRADE_REVIEW(10),
        COMPLETED_TRADE(11);

        public static UiStatus getOrdinal(int ordinal){
            UiStatus modeOrdinal;
            switch (ordinal) {
                default:modeOrdinal=UiStatus.OFFER_FROM;
                    break;
                case 1: modeOrdinal=UiStatus.OFFER_FROM;
                    break;
                case 2: modeOrdinal=UiStatus.YOU_REQUESTED_FROM;
                    break;
                case 3: modeOrdinal=UiStatus.COUNTER_OFFER_FROM;
                    break;
                case 4: modeOrdinal=UiStatus.COUNTER_REQUESTED;
                    break;
                case 5: modeOrdinal=UiStatus.DECLINED_BY;
                    break;
                case 6: modeOrdinal=UiStatus.CANCELLED_BY;
                    break;
                case 7: modeOrdinal=UiStatus.DECLINED_OFFER_FROM;
                    break;
                case 8: modeOrdinal=UiStatus.CANCELLED_TRADE;
                    break;
                case 9: modeOrdinal=UiStatus.SUCCESSFUL_TRADE_CONTACT;
                    break;
                case 10: modeOrdinal=UiStatus.SUCCESSFUL_TRADE_REVIEW;
                    break;
                case 11: modeOrdinal=UiStatus.COMPLETED_TRADE;
                    break;
            }
            return modeOrdinal;
        }
        public final int order;
        UiStatus(int status){
            this.order=status;
        }
    }

    public enum Status{
        DUMMY,
        IN_NEGOTATION,
        DECLINED,
        CANCELED,
        ACCEPTED,
        ABORTED,
        DELIVERED,
        AUTO_DECLINED;
        public Status getStatus(int status){
            Status modeStatus;
            switch (status) {
                default:modeStatus=IN_NEGOTATION;
                    break;
                case 1: modeStatus=IN_NEGOTATION;
                    break;
                case 2: modeStatus=DECLINED;
                    break;
                case 3: modeStatus=CANCELED;
                    break;
                case 4: modeStatus=ACCEPTED;
                    break;
                case 5: modeStatus=ABORTED;
                    break;
                case 6: modeStatus=DELIVERED;
                    break;
                case 7: modeStatus=AUTO_DECLINED;
                    break;
            }
            return modeStatus;
        }
    }
    public TradeModel() {
    }


    @Generated(hash = 314652937)
    public TradeModel(Long id, @NotNull Long myId, @NotNull Long userId, Long statusId, Long trade_number,
            boolean iAmReceiver, String lastMessage, String lastMessageUserPhoto, Long myReviewId, Long userReviewId,
            Long statusChangedBy, boolean isPending, String statusMessage, int uiStatus, String rejecterMessage,
            long lastTradeUpdate, long exchangeContactInfoTime, boolean sender_requested_contact_details,
            boolean receiver_requested_contact_details) {
        this.id = id;
        this.myId = myId;
        this.userId = userId;
        this.statusId = statusId;
        this.trade_number = trade_number;
        this.iAmReceiver = iAmReceiver;
        this.lastMessage = lastMessage;
        this.lastMessageUserPhoto = lastMessageUserPhoto;
        this.myReviewId = myReviewId;
        this.userReviewId = userReviewId;
        this.statusChangedBy = statusChangedBy;
        this.isPending = isPending;
        this.statusMessage = statusMessage;
        this.uiStatus = uiStatus;
        this.rejecterMessage = rejecterMessage;
        this.lastTradeUpdate = lastTradeUpdate;
        this.exchangeContactInfoTime = exchangeContactInfoTime;
        this.sender_requested_contact_details = sender_requested_contact_details;
        this.receiver_requested_contact_details = receiver_requested_contact_details;
    }

    public TradeModel(JSONObject model, Long myId, boolean requestedContact) {
        this();
        id=model.optLong("id");
        if(requestedContact){
            exchangeContactInfoTime =System.currentTimeMillis();
        }else{
            TradeModel oldTradeModel=TradeModel.getModel(id);
            if(oldTradeModel!=null)
            exchangeContactInfoTime =oldTradeModel.getExchangeContactInfoTime();
        }
        JSONObject sender=model.isNull("sender")?null:model.optJSONObject("sender");
        JSONObject receiver=model.isNull("receiver")?null:model.optJSONObject("receiver");
        JSONObject receiverRating = model.isNull("review_by_sender") ? null : model.optJSONObject("review_by_sender");
        JSONObject senderRating=model.isNull("review_by_receiver")?null:model.optJSONObject("review_by_receiver");
        JSONArray offers = model.isNull("offers") ? null : model.optJSONArray("offers");

        this.myId=myId;
        if(receiver != null && receiver.optLong("id")==myId){
            iAmReceiver=true;
            if(sender!=null) {
                userId = sender.optLong("id");
                new UserProfileModel(true, sender,-1L);
            }
        }else {
            iAmReceiver=false;
            if(receiver!=null) {
                userId = receiver.optLong("id");
                new UserProfileModel(true,receiver,-1L);
            }
        }
        statusId=model.optLong("status")+1;
        trade_number=model.optLong("trade_number");
        if(offers !=null) {
            deleteTHisTradeOffers(id);
            parseOffers(offers);
        }
        if(senderRating!=null){
            if(iAmReceiver){
                myReviewId=senderRating.optLong("id");
            }else{
                userReviewId=senderRating.optLong("id");
            }
            new TradeReviewModel(senderRating,true);
        }
        if(receiverRating!=null){
            if(iAmReceiver){
                userReviewId=receiverRating.optLong("id");
            }else{
                myReviewId=receiverRating.optLong("id");
            }
            new TradeReviewModel(receiverRating,true);
        }
        statusChangedBy =model.isNull("status_change_by")?null:model.optLong("status_change_by");
        isPending =calculateIsPending();
        sender_requested_contact_details=model.optBoolean("sender_requested_contact_details");
        receiver_requested_contact_details=model.optBoolean("receiver_requested_contact_details");
        statusMessage=calculateStatusMessage();
    }

    private void deleteTHisTradeOffers(Long tradeModelId) {
        OfferModelDao offerModelDao=CocoonApplication.getInstance().getDaoSession().getOfferModelDao();
        QueryBuilder<OfferModel> queryBuilder=offerModelDao
                .queryBuilder()
                .where(OfferModelDao.Properties.TradeModelId.eq(tradeModelId));
        List<OfferModel> result=queryBuilder.list();
        offerModelDao.deleteInTx(result);
        CocoonApplication.getInstance().getDaoSession().clear();
    }

    public static TradeModel getModel(long id){
        TradeModel model=null;
        try {
            model = CocoonApplication.getInstance().getDaoSession().getTradeModelDao().queryBuilder()
                    .where(TradeModelDao.Properties.Id.eq(id)).unique();
        }catch (NullPointerException exp){
            exp.printStackTrace();
        }
        return model;
    }

    private String calculateStatusMessage() {
        String message = "";
        if (offerModels != null) {
            Collections.sort(offerModels, new DateComparator());
        }

        if (statusId==Status.DECLINED.ordinal()) {
            if (statusChangedBy != null) {
                if (statusChangedBy.equals(myId)) {
                    message = "You declined offer from:";
                    uiStatus= (UiStatus.DECLINED_OFFER_FROM.ordinal());
                    rejecterMessage="You declined the offer";
                    lastMessageUserPhoto=myPhoto;
                } else {
                    message = "Declined by:";
                    uiStatus= (UiStatus.DECLINED_BY.ordinal());
                    rejecterMessage="Declined your offer";
                    lastMessageUserPhoto=userPhoto;
                }

            } else {
                if (offerModels != null && offerModels.get(offerModels.size() - 1).getFromMe()) {
                    message = "You cancelled the trade with:";
                    uiStatus= (UiStatus.CANCELLED_TRADE.ordinal());
                    rejecterMessage="You cancelled the trade";
                    lastMessageUserPhoto=myPhoto;
                    isPending = false;
                } else {
                    message = "Declined by:";
                    uiStatus= (UiStatus.DECLINED_BY.ordinal());
                    rejecterMessage="Declined your offer";
                    lastMessageUserPhoto=userPhoto;
                }
            }
        } else if (statusId==Status.CANCELED.ordinal() || statusId==Status.ABORTED.ordinal() ) {
            if (statusChangedBy != null) {
                if (statusChangedBy.equals(myId)) {
                    message = "You cancelled the trade with:";
                    uiStatus= (UiStatus.CANCELLED_TRADE.ordinal());
                    rejecterMessage="You cancelled the trade";
                    lastMessageUserPhoto=myPhoto;
                } else {
                    message = "Canceled by:";
                    uiStatus= (UiStatus.CANCELLED_BY.ordinal());
                    rejecterMessage="Cancelled the offer";
                    lastMessageUserPhoto=userPhoto;
                }
            } else {
                if (offerModels != null && offerModels.get(offerModels.size() - 1).getFromMe()) {
                    message = "You cancelled the trade with:";
                    uiStatus= (UiStatus.CANCELLED_TRADE.ordinal());
                    rejecterMessage="You cancelled the trade";
                    lastMessageUserPhoto=myPhoto;
                } else {
                    message = "Canceled by:";
                    uiStatus= (UiStatus.CANCELLED_BY.ordinal());
                    rejecterMessage="Cancelled the offer";
                    lastMessageUserPhoto=userPhoto;
                }
            }
        } else if (statusId==Status.AUTO_DECLINED.ordinal()) {
            if (statusChangedBy != null) {
                if (statusChangedBy.equals(myId)) {
                    message = "You cancelled the trade with:";
                    uiStatus= (UiStatus.CANCELLED_TRADE.ordinal());
                    rejecterMessage="You cancelled the trade";
                    lastMessageUserPhoto=myPhoto;
                } else {
                    message = "Canceled by:";
                    uiStatus= (UiStatus.CANCELLED_BY.ordinal());
                    rejecterMessage="Cancelled the offer";
                    lastMessageUserPhoto=userPhoto;
                }
            } else {
                if (offerModels != null && offerModels.get(offerModels.size() - 1).getFromMe()) {
                    message = "You cancelled the trade with:";
                    uiStatus= (UiStatus.CANCELLED_TRADE.ordinal());
                    rejecterMessage="You cancelled the trade";
                    lastMessageUserPhoto=myPhoto;
                } else {
                    message = "Canceled by:";
                    uiStatus= (UiStatus.CANCELLED_BY.ordinal());
                    rejecterMessage="Cancelled the offer";
                    lastMessageUserPhoto=userPhoto;
                }
            }
        } else if (statusId==Status.ACCEPTED.ordinal()) {

            if (hasRated()) {
                message = "Completed trade with:";
                uiStatus= (UiStatus.COMPLETED_TRADE.ordinal());
            } else if (hasContacted()) {
                message = "Successful trade with:";
                uiStatus= (UiStatus.SUCCESSFUL_TRADE_REVIEW.ordinal());
            } else {
                message = "Successful trade with:";
                uiStatus= (UiStatus.SUCCESSFUL_TRADE_CONTACT.ordinal());
            }
        } else if (statusId==Status.DELIVERED.ordinal()) {
            message = "Completed trade with:";
            uiStatus= (UiStatus.COMPLETED_TRADE.ordinal());
        } else if (isPending) {
            message = "Offer from:";
            uiStatus= (UiStatus.OFFER_FROM.ordinal());
        }
        else if (offerModels != null && offerModels.size() > 1) {
            //statuschanged By is null
            if (statusChangedBy == null) {
                // a last offer from me means I sent the counter offer, otherwise I received one
                if (offerModels.get(offerModels.size() - 1).getFromMe()) {
                    message = "You counter requested from:";
                    uiStatus= (UiStatus.COUNTER_REQUESTED.ordinal());
                } else {
                    message = "Counter offer from:";
                    uiStatus= (UiStatus.COUNTER_OFFER_FROM.ordinal());
                    isPending = true;
                }
            }
            // status changed by me
            else if (statusChangedBy.equals(myId)) {
                message = "You counter requested from:";
                uiStatus= (UiStatus.COUNTER_REQUESTED.ordinal());
Log.d("testStatusModel"," statusChangedBy != null "+offerModels.get(offerModels.size() - 1).getId() + " uistatus  COUNTER_REQUESTED"
+" isLast : "+offerModels.get(offerModels.size() - 1).getLast_offer());
            } else {
                message = "Counter offer from:";
                uiStatus= (UiStatus.COUNTER_OFFER_FROM.ordinal());
                isPending = true;
                Log.d("testStatusModel"," statusChangedBy != null "+offerModels.get(offerModels.size() - 1).getId() + " uistatus  COUNTER_OFFER_FROM"
                        +" isLast : "+offerModels.get(offerModels.size() - 1).getLast_offer());
            }
        }
        else if (offerModels != null && offerModels.size() == 1 && !iAmReceiver) {
            message ="You requested from:";
            uiStatus=(UiStatus.YOU_REQUESTED_FROM.ordinal());
        }

        return message;
    }

    private boolean hasContacted() {
        return sender_requested_contact_details || receiver_requested_contact_details;
    }

    private boolean hasRated() {
        return myReviewId!=null;
    }

    private boolean calculateIsPending() {
        return offerModels != null && offerModels.size() == 1 && iAmReceiver && statusId==Status.IN_NEGOTATION.ordinal();
    }

    private void parseOffers(JSONArray offers){
        List<OfferModel> offerModels =new ArrayList<>();
        for (int x=0;x<offers.length();x++){
            OfferModel offerModel=new OfferModel(offers.optJSONObject(x),iAmReceiver);
            offerModels.add(offerModel);
        }
        if(offerModels.size()>0){
            setLastMessage(offerModels);
            this.offerModels= offerModels;
            lastTradeUpdate=offerModels.get(offerModels.size()-1).getLast_update();
            CocoonApplication.getInstance().getDaoSession().getOfferModelDao().insertOrReplaceInTx(offerModels);
        }
    }

    private void setLastMessage(List<OfferModel> models) {
        OfferModel lastOffer=null;
        for (OfferModel offerModel : models) {
            if (offerModel.getLast_offer()) {
                lastOffer=offerModel;
            }
        }
        try {
            myPhoto=MyProfileModel.getCurrentUser().getProfile_photo();
            userPhoto=UserProfileModel.getUser(userId).getProfile_photo();
            lastMessage=lastOffer.getMessage();
            if(lastOffer.getFromMe()){
                lastMessageUserPhoto =myPhoto;
            }else{
                lastMessageUserPhoto =userPhoto;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<TradeModel> parseAndSave(JSONObject model, @Nullable String[] param) {
        TradeModel tradeModel = new TradeModel(model,MyProfileModel.getCurrentUser().getId(),param!=null);
        TradeModelDao daoObj= CocoonApplication.getInstance().getDaoSession().getTradeModelDao();
        daoObj.insertOrReplace(tradeModel);
        CocoonApplication.getInstance().getDaoSession().clear();
        resetOfferModels();
        return null;
    }

    @Override
    public List<TradeModel> parseAndSave(JSONArray model, @Nullable String[] param) {
        Long myId=MyProfileModel.getCurrentUser().getId();
        List<TradeModel> models=new ArrayList<>();
        for (int x = 0; x<model.length() ; x++) {
            TradeModel tradeModel = new TradeModel(model.optJSONObject(x),myId,false);
            models.add(tradeModel);
        }
        if(models.size()>0){
            TradeModelDao daoObj=CocoonApplication.getInstance().getDaoSession().getTradeModelDao();
            if(param!=null)daoObj.deleteAll();
            daoObj.insertOrReplaceInTx(models);
        }
        CocoonApplication.getInstance().getDaoSession().clear();
        resetOfferModels();
        return null;
    }


    public static boolean isEmpty() {
        return  CocoonApplication.getInstance().getDaoSession()
                .getTradeModelDao().loadAll().isEmpty();
    }

    public static List<TradeModel> getFilteredTrades(){
        int tradeFilter= PrefsUtilities.instance()
                .getIntegerFromPrefs("selected_trade_filter");
        QueryBuilder<TradeModel> tradeFilterQuery= CocoonApplication.getInstance().getDaoSession().getTradeModelDao().queryBuilder();
        switch (tradeFilter) {
            case 0:
                break;
            case 1:
                tradeFilterQuery.where(TradeModelDao.Properties.IsPending.eq(1));
                break;
            case 2:
                tradeFilterQuery.where(TradeModelDao.Properties.StatusId.eq(Status.IN_NEGOTATION.ordinal()));
                break;
            case 3:
                tradeFilterQuery.where(TradeModelDao.Properties.StatusId.eq(Status.ACCEPTED.ordinal()));
                break;
            case 4:
                tradeFilterQuery.where(TradeModelDao.Properties.StatusId.eq(Status.DELIVERED.ordinal()));
                break;
            case 5:
                List<Integer> ids=new ArrayList<Integer>();
                ids.add(Status.DECLINED.ordinal());
                ids.add(Status.CANCELED.ordinal());
                ids.add(Status.ABORTED.ordinal());
                ids.add(Status.AUTO_DECLINED.ordinal());
                tradeFilterQuery.where(TradeModelDao.Properties.StatusId.in(ids));
                break;
        }
        return tradeFilterQuery.orderDesc(TradeModelDao.Properties.LastTradeUpdate).list();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMyId() {
        return this.myId;
    }

    public void setMyId(Long myId) {
        this.myId = myId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getStatusId() {
        return this.statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public Long getTrade_number() {
        return this.trade_number;
    }

    public void setTrade_number(Long trade_number) {
        this.trade_number = trade_number;
    }

    public boolean getIAmReceiver() {
        return this.iAmReceiver;
    }

    public void setIAmReceiver(boolean iAmReceiver) {
        this.iAmReceiver = iAmReceiver;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageUserPhoto() {
        return this.lastMessageUserPhoto;
    }

    public void setLastMessageUserPhoto(String lastMessageUserPhoto) {
        this.lastMessageUserPhoto = lastMessageUserPhoto;
    }

    public Long getMyReviewId() {
        return this.myReviewId;
    }

    public void setMyReviewId(Long myReviewId) {
        this.myReviewId = myReviewId;
    }

    public Long getUserReviewId() {
        return this.userReviewId;
    }

    public void setUserReviewId(Long userReviewId) {
        this.userReviewId = userReviewId;
    }

    public Long getStatusChangedBy() {
        return this.statusChangedBy;
    }

    public void setStatusChangedBy(Long statusChangedBy) {
        this.statusChangedBy = statusChangedBy;
    }

    public boolean getIsPending() {
        return this.isPending;
    }

    public void setIsPending(boolean isPending) {
        this.isPending = isPending;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getUiStatus() {
        return this.uiStatus;
    }

    public void setUiStatus(int uiStatus) {
        this.uiStatus = uiStatus;
    }

    public String getRejecterMessage() {
        return this.rejecterMessage;
    }

    public void setRejecterMessage(String rejecterMessage) {
        this.rejecterMessage = rejecterMessage;
    }

    public long getLastTradeUpdate() {
        return this.lastTradeUpdate;
    }

    public void setLastTradeUpdate(long lastTradeUpdate) {
        this.lastTradeUpdate = lastTradeUpdate;
    }

    public long getExchangeContactInfoTime() {
        return this.exchangeContactInfoTime;
    }

    public void setExchangeContactInfoTime(long exchangeContactInfoTime) {
        this.exchangeContactInfoTime = exchangeContactInfoTime;
    }

    public boolean getSender_requested_contact_details() {
        return this.sender_requested_contact_details;
    }

    public void setSender_requested_contact_details(boolean sender_requested_contact_details) {
        this.sender_requested_contact_details = sender_requested_contact_details;
    }

    public boolean getReceiver_requested_contact_details() {
        return this.receiver_requested_contact_details;
    }

    public void setReceiver_requested_contact_details(boolean receiver_requested_contact_details) {
        this.receiver_requested_contact_details = receiver_requested_contact_details;
    }

    public static class DateComparator implements Comparator<OfferModel> {
        @Override
        public int compare(OfferModel object1, OfferModel object2) {
            return Long.valueOf(object1.getLast_update()).compareTo(object2.getLast_update());
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1095767471)
    public MyProfileModel getMe() {
        Long __key = this.myId;
        if (me__resolvedKey == null || !me__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MyProfileModelDao targetDao = daoSession.getMyProfileModelDao();
            MyProfileModel meNew = targetDao.load(__key);
            synchronized (this) {
                me = meNew;
                me__resolvedKey = __key;
            }
        }
        return me;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1176549251)
    public void setMe(@NotNull MyProfileModel me) {
        synchronized (this) {
            this.me = me;
            myId = me == null ? null : me.getId();
            me__resolvedKey = myId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1061919235)
    public UserProfileModel getReceiver() {
        Long __key = this.userId;
        if (receiver__resolvedKey == null || !receiver__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserProfileModelDao targetDao = daoSession.getUserProfileModelDao();
            UserProfileModel receiverNew = targetDao.load(__key);
            synchronized (this) {
                receiver = receiverNew;
                receiver__resolvedKey = __key;
            }
        }
        return receiver;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1918219908)
    public void setReceiver(@NotNull UserProfileModel receiver) {
        synchronized (this) {
            this.receiver = receiver;
            userId = receiver == null ? null : receiver.getId();
            receiver__resolvedKey = userId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1441839621)
    public TradeStatusModel getTradeStatusModel() {
        Long __key = this.statusId;
        if (tradeStatusModel__resolvedKey == null
                || !tradeStatusModel__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TradeStatusModelDao targetDao = daoSession.getTradeStatusModelDao();
            TradeStatusModel tradeStatusModelNew = targetDao.load(__key);
            synchronized (this) {
                tradeStatusModel = tradeStatusModelNew;
                tradeStatusModel__resolvedKey = __key;
            }
        }
        return tradeStatusModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 173171632)
    public void setTradeStatusModel(@NotNull TradeStatusModel tradeStatusModel) {
        synchronized (this) {
            this.tradeStatusModel = tradeStatusModel;
            statusId = tradeStatusModel == null ? null : tradeStatusModel.getVal();
            tradeStatusModel__resolvedKey = statusId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1076324987)
    public TradeReviewModel getMyReview() {
        Long __key = this.myReviewId;
        if (myReview__resolvedKey == null || !myReview__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TradeReviewModelDao targetDao = daoSession.getTradeReviewModelDao();
            TradeReviewModel myReviewNew = targetDao.load(__key);
            synchronized (this) {
                myReview = myReviewNew;
                myReview__resolvedKey = __key;
            }
        }
        return myReview;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1816629265)
    public void setMyReview(@NotNull TradeReviewModel myReview) {
        synchronized (this) {
            this.myReview = myReview;
            myReviewId = myReview == null ? null : myReview.getId();
            myReview__resolvedKey = myReviewId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1869760435)
    public TradeReviewModel getUserReview() {
        Long __key = this.userReviewId;
        if (userReview__resolvedKey == null
                || !userReview__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TradeReviewModelDao targetDao = daoSession.getTradeReviewModelDao();
            TradeReviewModel userReviewNew = targetDao.load(__key);
            synchronized (this) {
                userReview = userReviewNew;
                userReview__resolvedKey = __key;
            }
        }
        return userReview;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1604629316)
    public void setUserReview(@NotNull TradeReviewModel userReview) {
        synchronized (this) {
            this.userReview = userReview;
            userReviewId = userReview == null ? null : userReview.getId();
            userReview__resolvedKey = userReviewId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1605164009)
    public List<OfferModel> getOfferModels() {
        if (offerModels == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OfferModelDao targetDao = daoSession.getOfferModelDao();
            List<OfferModel> offerModelsNew = targetDao._queryTradeModel_OfferModels(id);
            synchronized (this) {
                if (offerModels == null) {
                    offerModels = offerModelsNew;
                }
            }
        }
        return offerModels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 413530556)
    public synchronized void resetOfferModels() {
        offerModels = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Used for active entity operations. */
    @Generated(hash = 470792906)
    private transient TradeModelDao myDao;

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    private transient Long me__resolvedKey;

    private transient Long receiver__resolvedKey;

    private transient Long tradeStatusModel__resolvedKey;

    private transient Long myReview__resolvedKey;

    private transient Long userReview__resolvedKey;

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTradeModelDao() : null;
    }
}
