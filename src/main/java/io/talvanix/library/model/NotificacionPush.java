/*
 * Holds a push notification's title and message plus an attached DataPackage, and parcels all
 * three in the same order it reads them.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificacionPush implements Parcelable {

    private String title;
    private String message;
    private DataPackage dataPackage;

    public NotificacionPush() {
        //Default constructor
    }

    NotificacionPush(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        // The nested DataPackage is rebuilt with DataPackage's class loader, so only its
        // packageId, count, state and duration come back.
        this.dataPackage = in.readParcelable(DataPackage.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public void setDataPackage(DataPackage dataPackage) {
        this.dataPackage = dataPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataPackage getDataPackage() {
        return dataPackage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null part prints as the word null; for example, a missing message gives "Offer -
        // null".
        return title + " - " + message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        // The PARCELABLE_WRITE_RETURN_VALUE flag is passed on to DataPackage.writeToParcel, which
        // does not read its flags.
        dest.writeParcelable(dataPackage, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Parcelable.Creator<NotificacionPush> CREATOR = new NotificacionPushCreator();
}
