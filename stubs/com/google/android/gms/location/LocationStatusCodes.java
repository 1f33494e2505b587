/*
 * Stand-in for Google Play services' LocationStatusCodes (Play services is not served by any
 * registry).
 */
package com.google.android.gms.location;

public final class LocationStatusCodes {
    public static final int SUCCESS = 0;
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
}
