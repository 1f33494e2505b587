/*
 * Tracks one package by id with a counter, an action state, a duration, a timestamp, a listener
 * for Bundle results and a Timer. The counter uses -1 to mean not started: reset sets it to -1,
 * markStarted sets it to 0, and increment only counts after that. Only packageId, count, state and
 * duration cross a Parcel.
 */
package io.talvanix.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.octo.android.robospice.request.listener.RequestListener;

import io.talvanix.library.Constants;

import java.util.Timer;

public class DataPackage implements Parcelable {

    private long timestamp;
    private int packageId;
    private int count;
    private RequestListener<Bundle> listener;
    private Timer timer;

    private Constants.ActionState state;
    private int duration;

    public DataPackage() {
        this.reset();
    }

    /**
     * Reads in the same order writeToParcel writes. Timestamp, listener and timer are not in the
     * parcel, so they come back as zero or null.
     */
    DataPackage(Parcel in) {
        packageId = in.readInt();
        count = in.readInt();
        state = (Constants.ActionState) in.readSerializable();
        duration = in.readInt();
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setListener(RequestListener<Bundle> listener) {
        this.listener = listener;
    }

    public int getPackageId() {
        return this.packageId;
    }

    public void setState(Constants.ActionState state) {
        this.state = state;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * Matches on packageId and count only, so state, duration, listener and timer do not affect
     * the result.
     */
    public boolean isSameAs(DataPackage dataPackage) {
        return this.packageId == dataPackage.packageId && this.count == dataPackage.count;
    }

    public Constants.ActionState getState() {
        return this.state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return this.count;
    }

    public void reset() {
        count = -1;
    }

    public int describeContents() {
        return 0;
    }

    public void markStarted() {
        count = 0;
    }

    /**
     * Example: a new package stays at -1 after increment; after markStarted and two increments,
     * count is 2.
     */
    public void increment() {
        if (count != -1) {
            count++;
        }
    }

    public int getDuration() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public RequestListener<Bundle> getListener() {
        return this.listener;
    }

    public Timer getTimer() {
        return this.timer;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packageId);
        dest.writeInt(count);
        dest.writeSerializable(state);
        dest.writeInt(duration);
    }

    public static final Parcelable.Creator<DataPackage> CREATOR = new DataPackageCreator();
}
