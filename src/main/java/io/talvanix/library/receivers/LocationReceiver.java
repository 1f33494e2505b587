/*
 * Handles geofence broadcasts for one BrainManager. An error marks geofencing unavailable, an
 * added broadcast stamps enterTime, and transitions update the campaign manager's entered zones
 * before beacon regions are refreshed. On enter, it may prompt about Bluetooth for the first
 * entered zone. enterTime is shared across onReceive calls, so an enter arriving within a second
 * of an added broadcast gives no prompt.
 */
package io.talvanix.library.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;

import io.talvanix.library.geofencing.LocationService;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.model.Zone;

import java.util.Date;

public class LocationReceiver extends BroadcastReceiver {

    private BrainManager brainManager;
    /**
     * Epoch milliseconds of the last added broadcast. It is 0 until then, so an enter before any
     * added broadcast always passes the one-second check.
     */
    private long enterTime;

    public LocationReceiver(BrainManager brainManager) {
        this.brainManager = brainManager;
    }

    public static PendingIntent createLocationIntent(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent,
        // with its extras replaced.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Marks every id in the extra as entered and returns the zone for the first one. It returns
     * null when the extras or array are missing or the array is empty. Ids are parsed with
     * Integer.valueOf, so a non-numeric id throws NumberFormatException.
     */
    private Zone findEnteredZone(Intent intent) {
        if (intent.getExtras() == null) return null;
        String[] ids = intent.getExtras().getStringArray("actionGeofenceAddedIDs");
        if (ids == null) return null;
        for (String id : ids) {
            brainManager.getCampaignManager().markZoneEntered(Integer.valueOf(id).intValue());
        }
        return (ids.length > 0) ? brainManager.getCampaignManager().getZone(Integer.valueOf(ids[0]).intValue()) : null;
    }

    /**
     * Exit reads the same extra key as enter and removes each listed id from the entered set.
     */
    private void removeZones(Intent intent) {
        if (intent.getExtras() == null) return;
        String[] ids = intent.getExtras().getStringArray("actionGeofenceAddedIDs");
        if (ids == null) return;
        for (String id : ids) {
            brainManager.getCampaignManager().removeEnteredZone(Integer.valueOf(id).intValue());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (TextUtils.equals(action, "actionGeofenceError")) {
            Log.d("LocationReceiver", "onReceive.error");
            brainManager.getGeofenceManager().markUnavailable();
            return;
        }
        if (TextUtils.equals(action, "actionGeofenceAdded")) {
            Log.d("LocationReceiver", "onReceive.added");
            enterTime = new Date().getTime();
            return;
        }
        if (TextUtils.equals(action, "actionGeofenceRemoved")) {
            Log.d("LocationReceiver", "onReceive.removes");
            return;
        }
        if (TextUtils.equals(action, "actionGeofenceTransition")) {
            if (intent.getExtras() == null) return;
            // A missing transition type reads as 0 from getInt, which fails the enter/exit check
            // below.
            int transition = intent.getExtras().getInt("actionGeofenceTransitionType");
            if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
                Log.d("LocationReceiver", "Error in transition type: " + transition);
                return;
            }
            Log.d("LocationReceiver", "onReceive.transition");
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                Log.d("LocationReceiver", "onReceive.transition.enter");
                Zone zone = findEnteredZone(intent);
                // A prompt needs all of these: over 1000 ms since the last added broadcast, a
                // found zone, the data store allowing the prompt again, and an active zone. For
                // example, added at t=5000 and enter at t=5800 gives 800, so there is no prompt.
                // Zones are marked entered either way.
                if (new Date().getTime() - enterTime > 1000 && zone != null)
                    if (brainManager.getTalvanix().getDataStore().shouldShowBtNotificationAgain() && zone.isActive())
                        brainManager.checkBluetoothAndNotify(zone.getDescription());
            } else {
                Log.d("LocationReceiver", "onReceive.transition.exit");
                removeZones(intent);
            }
            // Runs after both enter and exit, once the entered zones are updated.
            brainManager.refreshBeaconsRegions();
        }
    }
}
