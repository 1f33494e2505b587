/*
 * Stand-in for Google Maps Android API v2 (Play services, which no registry serves). The map is a
 * renderer and is not rebuilt: a marker listed by the stand-in map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String title;
    private final int iconResource;

    /** Takes the options' values as they are now. */
    public Marker(MarkerOptions options) {
        title = options.title;
        iconResource = options.icon == null ? 0 : options.icon.resourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }
}
