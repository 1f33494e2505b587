/*
 * Stand-in for Google Maps Android API v2 (Play services, which no registry serves). The map is a
 * renderer and is not rebuilt: a camera move is kept and not drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
