/*
 * Parcelable.Creator behind DataPackage.CREATOR; it rebuilds a DataPackage through its Parcel
 * constructor and sizes DataPackage arrays.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DataPackageCreator implements Parcelable.Creator<DataPackage> {

    public DataPackage createFromParcel(Parcel source) {
        return new DataPackage(source);
    }

    public DataPackage[] newArray(int size) {
        return new DataPackage[size];
    }
}
