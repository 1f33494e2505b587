/*
 * Parcelable.Creator for Action that passes the Parcel to Action's Parcel constructor and sizes
 * Action arrays.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionCreator implements Parcelable.Creator<Action> {

    public Action createFromParcel(Parcel source) {
        return new Action(source);
    }

    public Action[] newArray(int size) {
        return new Action[size];
    }
}
