/*
 * Turns a push notification's payload into an Intent that opens a screen, carrying a parcelable
 * NotificationModel with the notification kind and the related object id. NotificationType.getName
 * maps the payload's type string to an enum constant and falls back to inventory_game for unknown
 * strings. The Bundle variant always targets MainActivity and attaches the model. The JSONObject
 * variant picks WishGamesActivity, TradeDetailsActivity or MainActivity by type. Both write the
 * fetch_profile preference in some cases, and both return a MainActivity intent without the model
 * when an id fails to parse.
 */
package com.eldetec.trophies.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.trophies.main_flow.activities.MainActivity;
import com.eldetec.trophies.main_flow.fragments.game_around.activities.WishGamesActivity;
import com.eldetec.trophies.main_flow.fragments.my_trades.activities.TradeDetailsActivity;

import net.obdanor.template.caching.PrefsUtilities;

import org.json.JSONObject;

public class NotificationModel implements Parcelable {

    /**
     * Each constant's name() equals its payload string, and that name() is what gets stored in
     * notificationType.
     */
    public enum NotificationType {
        inventory_game("inventory_game"),
        trade("trade"),
        review("review"),
        offer_accepted("offer_accepted"),
        offer_declined("offer_declined"),
        offer_canceled("offer_canceled");

        private final String name;

        NotificationType(String name) {
            this.name = name;
        }

        /**
         * Matches the payload string exactly and case-sensitively, so any other string, such as
         * "Trade" or "chat", yields inventory_game. A null name throws from the String switch, so
         * callers check for null first.
         */
        public static NotificationType getName(String name) {
            NotificationType response;
            switch (name) {
                case "trade":
                    response = trade;
                    break;
                case "review":
                    response = review;
                    break;
                case "inventory_game":
                    response = inventory_game;
                    break;
                case "offer_accepted":
                    response = offer_accepted;
                    break;
                case "offer_declined":
                    response = offer_declined;
                    break;
                case "offer_canceled":
                    response = offer_canceled;
                    break;
                default:
                    response = inventory_game;
                    break;
            }
            return response;
        }
    }

    /**
     * Holds name() of the matched NotificationType as a plain string, and is null until a
     * buildModel case sets it.
     */
    public String notificationType;
    /**
     * Stays -1 when the payload carries no id, as for review notifications.
     */
    public long objectId = -1L;

    /**
     * Set to true only by the Bundle variant of buildModel.
     */
    public boolean startNewActivityWhenActionDone;

    public static final String TYPE = "type";
    public static final String INVENTORY_GAME_ID = "inventory_game_id";
    public static final String TRADE_ID = "trade_id";
    public static final String SHOULD_UPDATE = "should_update";

    /**
     * Reads fields in the order writeToParcel writes them: string, then long, then one byte for
     * the boolean. A change to either side must be made to both.
     */
    protected NotificationModel(Parcel in) {
        notificationType = in.readString();
        objectId = in.readLong();
        startNewActivityWhenActionDone = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(notificationType);
        parcel.writeLong(objectId);
        // The boolean is stored as a byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        parcel.writeByte((byte) (startNewActivityWhenActionDone ? 1 : 0));
    }

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    public NotificationModel() {
    }

    /**
     * Builds an Intent to MainActivity that carries the model under "notification_model" for every
     * type. Ids arrive as string extras and are parsed. A missing or non-numeric id throws
     * NumberFormatException before putExtra, so the catch leaves an intent without the model. A
     * null type also gives a bare MainActivity intent.
     */
    public static Intent buildModel(Bundle extras, Activity activity) {
        String type = (String) extras.get(TYPE);
        NotificationModel model = new NotificationModel();
        // Only models built on this path get this flag set to true.
        model.startNewActivityWhenActionDone = true;

        Intent intent = new Intent(activity, MainActivity.class);
        if (type != null) {
            try {
                // Unknown type strings reach the inventory_game case through getName's fallback.
                switch (NotificationType.getName(type)) {
                    // THIS WILL OPEN MAIN ACTIVITY WITH NEW PUSH NOTIFICATION MODEL TO BE SHOWN
                    case inventory_game: {
                        model.notificationType = NotificationType.inventory_game.name();
                        model.objectId = Long.parseLong(extras.getString(INVENTORY_GAME_ID, ""));
                        intent.putExtra("notification_model", model);
                        break;
                    }
                    case trade: {
                        model.notificationType = NotificationType.trade.name();
                        // The trade case also sets fetch_profile in preferences, but only after
                        // this id parses.
                        model.objectId = Long.parseLong(extras.getString(TRADE_ID, ""));
                        intent.putExtra("notification_model", model);

                        PrefsUtilities.instance().saveBooleanToPrefs("fetch_profile", true);
                        break;
                    }
                    // Review carries no id, so objectId stays -1.
                    case review: {
                        model.notificationType = NotificationType.review.name();
                        intent.putExtra("notification_model", model);
                        break;
                    }
                    case offer_accepted: {
                        model.notificationType = NotificationType.offer_accepted.name();
                        model.objectId = Long.parseLong(extras.getString(TRADE_ID, ""));
                        intent.putExtra("notification_model", model);
                        break;
                    }
                    case offer_declined: {
                        model.notificationType = NotificationType.offer_declined.name();
                        model.objectId = Long.parseLong(extras.getString(TRADE_ID, ""));
                        intent.putExtra("notification_model", model);
                        break;
                    }
                    case offer_canceled: {
                        model.notificationType = NotificationType.offer_canceled.name();
                        model.objectId = Long.parseLong(extras.getString(TRADE_ID, ""));
                        intent.putExtra("notification_model", model);
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * Chooses the screen by type: WishGamesActivity for inventory games, TradeDetailsActivity for
     * trades and offer results, and MainActivity for reviews. Every case returns from inside the
     * switch, and getName always yields one of the six handled constants. So the final return is
     * reached only when an id fails to parse or when type is null.
     */
    public static Intent buildModel(JSONObject jsonObject, Context context) {
        String type = jsonObject.optString(TYPE);
        NotificationModel model = new NotificationModel();

        // Runs before the type is examined, so every JSON payload sets fetch_profile, even one
        // whose id fails to parse.
        PrefsUtilities.instance().saveBooleanToPrefs("fetch_profile", true);
        if (type!=null) {
            try {
                switch (NotificationType.getName(type)) {
                    // THIS WILL OPEN WISH GAMES ACTIVITY
                    case inventory_game: {
                        model.notificationType = NotificationType.inventory_game.name();
                        // A non-numeric id still sends control to the catch here, but this intent
                        // carries only SHOULD_UPDATE and not the model.
                        model.objectId = Long.parseLong(jsonObject.optString(INVENTORY_GAME_ID, ""));
                        Intent intent = new Intent(context, WishGamesActivity.class);
                        intent.putExtra(SHOULD_UPDATE, true);
                        return intent;
                    }
                    // THIS WILL OPEN TRADE DETAILS
                    case trade: {
                        model.notificationType = NotificationType.trade.name();
                        model.objectId = Long.parseLong(jsonObject.optString(TRADE_ID, ""));
                        Intent intent = new Intent(context, TradeDetailsActivity.class);
                        intent.putExtra("notification_model", model);
                        return intent;
                    }
                    case review: {
                        // Review needs no id, so the model goes to MainActivity with objectId -1.
                        model.notificationType = NotificationType.review.name();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("notification_model", model);
                        return intent;
                    }
                    case offer_accepted: {
                        model.notificationType = NotificationType.offer_accepted.name();
                        model.objectId = Long.parseLong(jsonObject.optString(TRADE_ID, ""));
                        Intent intent = new Intent(context, TradeDetailsActivity.class);
                        intent.putExtra("notification_model", model);
                        return intent;
                    }
                    case offer_declined: {
                        model.notificationType = NotificationType.offer_declined.name();
                        model.objectId = Long.parseLong(jsonObject.optString(TRADE_ID, ""));
                        Intent intent = new Intent(context, TradeDetailsActivity.class);
                        intent.putExtra("notification_model", model);
                        return intent;
                    }
                    case offer_canceled: {
                        model.notificationType = NotificationType.offer_canceled.name();
                        model.objectId = Long.parseLong(jsonObject.optString(TRADE_ID, ""));
                        Intent intent = new Intent(context, TradeDetailsActivity.class);
                        intent.putExtra("notification_model", model);
                        return intent;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Reached after a NumberFormatException or a null type: a MainActivity intent with no
        // extras.
        return new Intent(context, MainActivity.class);
    }
}
