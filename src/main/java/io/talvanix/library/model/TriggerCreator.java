/*
 * Android calls this Parcelable.Creator to rebuild Trigger objects from a Parcel. Each call
 * delegates to the Trigger(Parcel) constructor, so the read order lives there and must match how
 * Trigger writes itself.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TriggerCreator implements Parcelable.Creator<Trigger> {
    @Override
    public Trigger createFromParcel(Parcel parcel) {
        return readTrigger(parcel);
    }

    @Override
    public Trigger[] newArray(int size) {
        return createArray(size);
    }

    private Trigger readTrigger(Parcel parcel) {
        return new Trigger(parcel);
    }

    private Trigger[] createArray(int size) {
        // Returns an array of nulls of the requested length for the framework to fill.
        return new Trigger[size];
    }
}
