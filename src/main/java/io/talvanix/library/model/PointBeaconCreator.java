/*
 * Parcelable.Creator for PointBeacon that passes the Parcel to PointBeacon's Parcel constructor
 * and sizes PointBeacon arrays.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PointBeaconCreator implements Parcelable.Creator<PointBeacon> {

    public PointBeacon createFromParcel(Parcel source) {
        return new PointBeacon(source);
    }

    public PointBeacon[] newArray(int size) {
        return new PointBeacon[size];
    }
}
