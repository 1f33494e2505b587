/*
 * Stand-in for Google Maps Android API v2 (Play services, which no registry serves). The map is a
 * renderer and is not rebuilt: a marker icon, kept as its drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
