/*
 * Carries an NFC tag's int id and its text across a Parcel. writeToParcel writes the id and then
 * the text, the order the Parcel constructor reads them back. Changing one order without the other
 * corrupts both fields.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable NFC tag holding an id and the tag text.
 */
public final class NFC implements Parcelable {

    private int id;
    private String tag;

    NFC(Parcel in) {
        id = in.readInt();
        tag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tag);
    }

    public static final Parcelable.Creator<NFC> CREATOR = new NFCCreator();
}
