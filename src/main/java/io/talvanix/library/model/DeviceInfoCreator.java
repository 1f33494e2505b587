/*
 * Lets a Parcel rebuild DeviceInfo objects by handing the parcel to DeviceInfo's constructor,
 * which has to read fields in the order DeviceInfo writes them.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for DeviceInfo; newArray only allocates a null-filled array.
 */
final class DeviceInfoCreator implements Parcelable.Creator<DeviceInfo> {

    public DeviceInfo createFromParcel(Parcel source) {
        return new DeviceInfo(source);
    }

    public DeviceInfo[] newArray(int size) {
        return new DeviceInfo[size];
    }
}
