/*
 * Carries a geofence id, a centre latitude and longitude, a radius and a Play services Geofence,
 * and moves them across a Parcel. The public constructor routes every value through its setter.
 * The Parcel constructor reads the fields back in the order writeToParcel writes them.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.gson.annotations.SerializedName;

public final class GeofenceData implements Parcelable {

    /**
     * These SerializedName keys map the fields to geofence_id, lat, long, radius and geofence when
     * Gson handles this class.
     */
    @SerializedName("geofence_id")
    private String geofenceId;

    @SerializedName("lat")
    private double latitude;

    @SerializedName("long")
    private double longitude;

    @SerializedName("radius")
    private float radius;

    @SerializedName("geofence")
    private Geofence geofence;

    public GeofenceData(String geofenceId, double latitude, double longitude, float radius,
                        Geofence geofence) {
        this.setGeofenceId(geofenceId);
        this.setLatitude(latitude);
        this.setLongitude(longitude);
        this.setRadius(radius);
        this.setGeofence(geofence);
    }

    GeofenceData(Parcel in) {

        geofenceId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
        // The Geofence is read with readValue and the Geofence class loader, matching the
        // writeValue call below, which also accepts null.
        geofence = (Geofence) in.readValue(Geofence.class.getClassLoader());
    }

    public Geofence getGeofence() {
        return geofence;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setGeofence(Geofence geofence) {
        this.geofence = geofence;
    }

    public void setGeofenceId(String geofenceId) {
        this.geofenceId = geofenceId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five values in a fixed order: id, latitude, longitude, radius, then the Geofence; the
     * Parcel constructor depends on that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(geofenceId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeValue(geofence);
    }

    public static final Parcelable.Creator<GeofenceData> CREATOR = new GeofenceDataCreator();
}
