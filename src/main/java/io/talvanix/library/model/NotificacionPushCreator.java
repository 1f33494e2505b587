/*
 * Parcelable.Creator behind NotificacionPush.CREATOR; it rebuilds notifications through the Parcel
 * constructor and sizes NotificacionPush arrays.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificacionPushCreator implements Parcelable.Creator<NotificacionPush> {

    public NotificacionPush createFromParcel(Parcel source) {
        return new NotificacionPush(source);
    }

    public NotificacionPush[] newArray(int size) {
        return new NotificacionPush[size];
    }
}
