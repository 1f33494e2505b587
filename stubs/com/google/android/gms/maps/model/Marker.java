/*
 * Stand-in for Google Maps Android API v2 (Play services, which no registry serves). The map is a
 * renderer and is not rebuilt: a marker listed by the stand-in map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public int getIconResource() {
        return options.icon == null ? 0 : options.icon.resourceId;
    }
}
