/*
 * Parcelable.Creator for NFC that passes the Parcel to NFC's Parcel constructor and sizes NFC
 * arrays.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NFCCreator implements Parcelable.Creator<NFC> {

    public NFC createFromParcel(Parcel source) {
        return new NFC(source);
    }

    public NFC[] newArray(int size) {
        return new NFC[size];
    }
}
