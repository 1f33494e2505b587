/*
 * Parcelable.Creator behind Point.CREATOR; it rebuilds points through the Parcel constructor and
 * sizes Point arrays.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PointCreator implements Parcelable.Creator<Point> {

    public Point createFromParcel(Parcel source) {
        return new Point(source);
    }

    public Point[] newArray(int size) {
        return new Point[size];
    }
}
