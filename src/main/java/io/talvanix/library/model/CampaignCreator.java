/*
 * Parcelable.Creator for Campaign that passes the Parcel to Campaign's Parcel constructor and
 * sizes Campaign arrays.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CampaignCreator implements Parcelable.Creator<Campaign> {

    public Campaign createFromParcel(Parcel source) {
        return new Campaign(source);
    }

    public Campaign[] newArray(int size) {
        return new Campaign[size];
    }
}
