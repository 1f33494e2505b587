/*
 * Android calls this Parcelable.Creator to rebuild Zone objects from a Parcel. It delegates to
 * Zone(Parcel), whose read order must match how Zone writes itself.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ZoneCreator implements Parcelable.Creator<Zone> {
    @Override
    public Zone createFromParcel(Parcel parcel) {
        return readZone(parcel);
    }

    @Override
    public Zone[] newArray(int size) {
        return createArray(size);
    }

    private Zone readZone(Parcel parcel) {
        return new Zone(parcel);
    }

    private Zone[] createArray(int size) {
        // The array starts as nulls of the given length.
        return new Zone[size];
    }
}
