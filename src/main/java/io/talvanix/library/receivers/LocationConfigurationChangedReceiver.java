/*
 * Retries geofence registration after a location settings change. It only acts when the network
 * provider is enabled, a geofence manager exists and is marked unavailable, and at least one
 * geofence is known. In that case it queues an ADD request.
 */
package io.talvanix.library.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.managers.GeofenceManager;

public class LocationConfigurationChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns early while the network location provider is off, so nothing is queued then.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return;
        Talvanix talvanix = Talvanix.getInstance();
        if (talvanix == null) return;
        BrainManager brain = talvanix.getBrainManager();
        GeofenceManager geofenceManager = brain.getGeofenceManager();
        if (geofenceManager == null) return;
        // When geofencing is already available it is left alone, so geofences are not queued for
        // adding again.
        if (geofenceManager.isAvailable()) return;
        // An empty geofence list queues nothing.
        if (geofenceManager.getGeofences().size() > 0)
            geofenceManager.queueRequest(Constants.GeofenceAction.ADD);
    }
}
