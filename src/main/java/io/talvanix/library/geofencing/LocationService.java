/*
 * Receives geofence intents from Location Services on the IntentService worker thread and
 * rebroadcasts them as plain intents with category "locationServices". An error intent becomes an
 * "actionGeofenceError" broadcast. An entry or exit becomes an "actionGeofenceTransition"
 * broadcast carrying the transition type and the request ids of the triggering geofences. Any
 * other transition code is only logged, and nothing is broadcast.
 */
package io.talvanix.library.geofencing;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

public class LocationService extends IntentService {

    private static String TAG = "LocationService";


    public LocationService() {
        super(LocationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "LocationService.onHandleIntent");
        // One intent is built here and gets its action on whichever branch runs. The branch that
        // logs an invalid transition never sends it.
        Intent i = new Intent();
        i.addCategory("locationServices");

        // First check for errors
        if (LocationClient.hasError(intent)) {

            // Get the error code with a static method
            int errorCode = LocationClient.getErrorCode(intent);

            // Log the error
            Log.d(TAG, "Location Services error: " + Integer.toString(errorCode));

            i.setAction("actionGeofenceError");

            sendBroadcast(i);

        } else {
            // Get the type of transition (entry or exit)
            int transitionType = LocationClient.getGeofenceTransition(intent);
            // An intent that has no transition type (-1) is treated as an entry, so it is still
            // broadcast as a transition.
            if (transitionType == -1) transitionType = Geofence.GEOFENCE_TRANSITION_ENTER;
            
            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {


                Log.d(TAG, "Geofence transition:" + transitionType);
                i.setAction("actionGeofenceTransition");
                i.putExtra("actionGeofenceTransitionType", transitionType);

                List<Geofence> triggerList = LocationClient.getTriggeringGeofences(intent);
                // An intent that carries no geofence event has no list: no ids are sent.
                if (triggerList == null) triggerList = new ArrayList<Geofence>();
                // The ids keep the order of the triggering list. An empty list still yields an
                // empty array, so the extra is always present on a transition broadcast.
                String requestIdList[] = new String[triggerList.size()];
                for (int g=0; g < triggerList.size(); g++){
                    Geofence geofence = triggerList.get(g);
                    requestIdList[g] = geofence.getRequestId();
                }

                i.putExtra("actionGeofenceAddedIDs", requestIdList);
                sendBroadcast(i);

            } else {

                // An invalid transition was reported
                Log.d(TAG, "Geofence transition error: " + transitionType);
            }
        }

    }

}
