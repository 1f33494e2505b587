/*
 * Parcelable.Creator behind GeofenceData.CREATOR; it rebuilds instances through the Parcel
 * constructor and allocates GeofenceData arrays.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GeofenceDataCreator implements Parcelable.Creator<GeofenceData> {
    public GeofenceData createFromParcel(Parcel source) {
        return new GeofenceData(source);
    }

    public GeofenceData[] newArray(int size) {
        return new GeofenceData[size];
    }
}
