/*
 * This broadcast receiver restarts beacon scanning that does not depend on geofences whenever the
 * singleton's geofence manager reports itself unavailable. It does nothing when the Talvanix
 * singleton has not been created.
 */
package io.talvanix.library.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.BrainManager;

import java.util.Date;

public class AutoStartApplication extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("AutoStartApplication", "onReceive" + new Date());
        Talvanix talvanix = Talvanix.getInstance();
        if (talvanix == null) return;
        BrainManager brain = talvanix.getBrainManager();
        // When geofencing is available, scanning is left to the geofence path.
        if (!brain.getGeofenceManager().isAvailable())
            brain.startNotGeofenceBeaconsScanning();
    }
}
