/*
 * Holds a zone's id, title, optional geofence, active flag and description; Gson reads the first
 * three from the keys ID, title and mt_geofence. The class parcels all five fields and reads them
 * back in the same order.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class Zone implements Parcelable {

    @SerializedName("ID")
    private int zoneId;

    @SerializedName("title")
    private String title;

    @SerializedName("mt_geofence")
    private GeofenceData geofence;

    private boolean active;

    private String description;

    /**
     * Starts with no geofence, so callers of getGeofence must handle null.
     */
    public Zone()
    {
        this.geofence = null;
    }

    Zone(Parcel in) {

        this.zoneId = in.readInt();
        this.title = in.readString();
        // readValue with GeofenceData's class loader pairs with writeValue below and gives null
        // back when no geofence was written.
        this.geofence = (GeofenceData) in.readValue(GeofenceData.class.getClassLoader());
        this.active = (in.readInt() == 1);
        this.description = in.readString();
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setGeofence(GeofenceData geofence) {
        this.geofence = geofence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public GeofenceData getGeofence() {
        return geofence;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(zoneId);
        dest.writeString(title);
        dest.writeValue(geofence);
        // The boolean travels as 1 or 0, and the reader treats only 1 as active.
        dest.writeInt(active?1:0);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<Zone> CREATOR = new ZoneCreator();
}
