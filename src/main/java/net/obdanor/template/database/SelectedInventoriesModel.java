/*
 * Holds a comment and a list of selected inventory ids, and implements Parcelable so the pair can
 * be written to a Parcel and rebuilt through CREATOR.
 */
package net.obdanor.template.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The inventory games picked for an offer and its comment, kept across a screen's re-creation.
 */
public class SelectedInventoriesModel implements Parcelable {

    public String comment;
    public List<Long> selectedInvIds = new ArrayList<>();

    public SelectedInventoriesModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SelectedInventoriesModel(Parcel in) {
        comment = in.readString();
        // Appends into the list already created by the field initializer.
        in.readList(selectedInvIds, Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(comment);
        // The write order, comment then ids, must match the read order in the Parcel constructor.
        parcel.writeList(selectedInvIds);
    }

    public static final Creator<SelectedInventoriesModel> CREATOR = new Creator<SelectedInventoriesModel>() {
        @Override
        public SelectedInventoriesModel createFromParcel(Parcel in) {
            return new SelectedInventoriesModel(in);
        }

        @Override
        public SelectedInventoriesModel[] newArray(int size) {
            return new SelectedInventoriesModel[size];
        }
    };
}
