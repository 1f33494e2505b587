/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (Play services is not served by any
 * registry). The stand-in location services are always present.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
