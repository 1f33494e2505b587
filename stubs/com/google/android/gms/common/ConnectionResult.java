/*
 * Stand-in for Google Play services' ConnectionResult (Play services is not served by any
 * registry). This stand-in never fails to connect, so no result has a resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    public boolean hasResolution() {
        return false;
    }

    /**
     * Does nothing in this stub, while Play services starts the resolution's intent.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
