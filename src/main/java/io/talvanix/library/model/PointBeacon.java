/*
 * Carries a beacon's UUID text and its major and minor numbers across a Parcel. The constructor
 * reads the UUID, then major, then minor, the same order writeToParcel writes them. A new field
 * has to go at the same place in both.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable beacon of a point: its proximity UUID, major and minor.
 */
public final class PointBeacon implements Parcelable {

    private String uuid;
    private int major;
    private int minor;

    PointBeacon(Parcel in) {
        uuid = in.readString();
        major = in.readInt();
        minor = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(major);
        dest.writeInt(minor);
    }

    public static final Parcelable.Creator<PointBeacon> CREATOR = new PointBeaconCreator();
}
