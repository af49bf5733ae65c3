/*
 * Carries a user's choice of condition, platform and comment for a game, passes between Android
 * components as a Parcelable, and builds the JSON payload sent for that game. It can be filled
 * from InventoryGameModel or MyGameInventoryModel, or left at the -1 defaults that getJsonObject
 * treats as not yet chosen.
 */
package net.obdanor.template.database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import net.obdanor.template.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GameExtraDetails implements Parcelable {
    /**
     * -1 means no condition chosen; any other value is the shifted value stored in
     * GameConditionModel.val.
     */
    public long conditionId = -1;
    /**
     * getJsonObject treats both -1 and 0 as no platform chosen.
     */
    public Long platformId = -1L;
    public String platformName , comment;

    public GameExtraDetails() {

    }

    protected GameExtraDetails(Parcel in) {
        conditionId = in.readLong();
        platformId = in.readLong();
        platformName = in.readString();
        comment = in.readString();
    }

    /**
     * Needs a resolvable platform relation, because the platform name is read from it.
     */
    public GameExtraDetails(InventoryGameModel inventoryGameModel) {
        this.conditionId = inventoryGameModel.getConditionId();
        this.platformId = inventoryGameModel.getPlatformId();
        this.platformName = inventoryGameModel.getPlatformModel().getName();
        this.comment = inventoryGameModel.getComment();
    }

    public GameExtraDetails(MyGameInventoryModel myGameInventoryModel) {
        this.conditionId = myGameInventoryModel.getConditionId();
        this.platformId = myGameInventoryModel.getPlatformId();
        this.platformName = myGameInventoryModel.getPlatformModel().getName();
        this.comment = myGameInventoryModel.getComment();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor, which reads the values back in the
        // same sequence.
        parcel.writeLong(conditionId);
        parcel.writeLong(platformId);
        parcel.writeString(platformName);
        parcel.writeString(comment);
    }

    public static final Creator<GameExtraDetails> CREATOR = new Creator<GameExtraDetails>() {
        @Override
        public GameExtraDetails createFromParcel(Parcel in) {
            return new GameExtraDetails(in);
        }

        @Override
        public GameExtraDetails[] newArray(int size) {
            return new GameExtraDetails[size];
        }
    };

    /**
     * Returns null after showing a toast when the condition or platform is unset, or when building
     * the JSON fails; otherwise returns game, platform, condition and comment, e.g. conditionId 3
     * is sent as condition 2.
     */
    public JSONObject getJsonObject(Context context, long gameId) {
        JSONObject payload = null;
        if (conditionId == -1) {
            showToast(context.getString(R.string.select_condition), context);
        } else if (platformId == 0 || platformId == -1) {
            showToast(context.getString(R.string.select_platform), context);
        } else {
            try {
                payload = new JSONObject();
                payload.put("game", gameId);
                payload.put("platform", platformId);
                payload.put("condition", (conditionId-1)); // conditions are stored one above the server's values
                payload.put("comment", comment);
            } catch (JSONException e) {
                e.printStackTrace();
                payload = null;
            }
        }

        return payload;
    }

    private void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
