/*
 * Stand-in for Google Play services' LocationClient (Play services is not served by any
 * registry). It hands on to android.location.LocationManager: location updates come from its
 * providers, and the geofences are watched against its positions, each enter or exit being sent
 * through the PendingIntent given with them. Geofencing is not available while no GPS or network
 * provider is enabled.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationClient {

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
    }

    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_IDS = "com.google.android.location.intent.extra.geofence_list";
    private static final String EXTRA_ERROR = "gms_error_code";

    /** The fences live in the device's location service, not in one client. */
    private static final Map<String, Geofence.Circle> fences = new LinkedHashMap<String, Geofence.Circle>();
    private static final Map<String, PendingIntent> fenceIntents = new LinkedHashMap<String, PendingIntent>();
    private static final Set<String> inside = new HashSet<String>();
    private static LocationManager watched;

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private android.location.LocationListener updates;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.context = context.getApplicationContext();
        this.callbacks = callbacks;
    }

    public void connect() {
        // Calls onConnected at once on the calling thread, while Play services connects
        // asynchronously and reports later; this stub never calls the failure listener.
        callbacks.onConnected(null);
    }

    public void disconnect() {
        if (updates != null) {
            manager().removeUpdates(updates);
            updates = null;
        }
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        disconnect();
        updates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        // Only the interval and smallest displacement reach LocationManager. Priority and fastest
        // interval, which Play services honours, are dropped, and with no GPS or network provider
        // enabled no update ever comes.
        for (String provider : providers()) {
            manager().requestLocationUpdates(provider, request.interval, request.smallestDisplacement, updates,
                    Looper.getMainLooper());
        }
    }

    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent,
            OnAddGeofencesResultListener listener) {
        String[] ids = new String[geofences.size()];
        if (providers().isEmpty()) {
            listener.onAddGeofencesResult(LocationStatusCodes.GEOFENCE_NOT_AVAILABLE, ids);
            return;
        }
        synchronized (fences) {
            if (watched != manager()) {
                fences.clear();
                fenceIntents.clear();
                inside.clear();
            }
            for (int i = 0; i < ids.length; i++) {
                ids[i] = geofences.get(i).getRequestId();
                fences.put(ids[i], (Geofence.Circle) geofences.get(i));
                fenceIntents.put(ids[i], pendingIntent);
            }
            if (watched != manager()) {
                watched = manager();
                android.location.LocationListener watcher = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        checkFences(location);
                    }
                };
                for (String provider : providers()) {
                    watched.requestLocationUpdates(provider, 0, 0, watcher, Looper.getMainLooper());
                }
            }
        }
        listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
        for (String provider : providers()) {
            Location last = manager().getLastKnownLocation(provider);
            if (last != null) {
                checkFences(last);
            }
        }
    }

    public void removeGeofences(List<String> geofenceRequestIds, OnRemoveGeofencesResultListener listener) {
        synchronized (fences) {
            for (String id : geofenceRequestIds) {
                fences.remove(id);
                fenceIntents.remove(id);
                inside.remove(id);
            }
        }
        listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS,
                geofenceRequestIds.toArray(new String[geofenceRequestIds.size()]));
    }

    private void checkFences(Location location) {
        List<String> entered = new ArrayList<String>();
        List<String> exited = new ArrayList<String>();
        synchronized (fences) {
            float[] distance = new float[1];
            for (Geofence.Circle fence : fences.values()) {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), fence.latitude,
                        fence.longitude, distance);
                // A fix counts as inside as soon as its distance is within the radius. This
                // ignores accuracy, expiry, loitering delay and the transition types set, which
                // Play services all honours.
                boolean in = distance[0] <= fence.radius;
                if (in && inside.add(fence.requestId)) {
                    entered.add(fence.requestId);
                } else if (!in && inside.remove(fence.requestId)) {
                    exited.add(fence.requestId);
                }
            }
        }
        send(entered, Geofence.GEOFENCE_TRANSITION_ENTER);
        send(exited, Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    private void send(List<String> ids, int transition) {
        if (ids.isEmpty()) {
            return;
        }
        Intent fillIn = new Intent();
        fillIn.putExtra(EXTRA_TRANSITION, transition);
        fillIn.putExtra(EXTRA_IDS, ids.toArray(new String[ids.size()]));
        try {
            // All ids of one transition go through the PendingIntent stored for the first of them,
            // even when fences were added with different intents, while Play services fires each
            // fence's own intent.
            fenceIntents.get(ids.get(0)).send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> enabled = new ArrayList<String>();
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            if (manager().isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    public static boolean hasError(Intent intent) {
        return intent.hasExtra(EXTRA_ERROR);
    }

    public static int getErrorCode(Intent intent) {
        return intent.getIntExtra(EXTRA_ERROR, -1);
    }

    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        // an intent that is no geofence event has no list
        if (ids == null) {
            return null;
        }
        List<Geofence> triggering = new ArrayList<Geofence>();
        synchronized (fences) {
            for (String id : ids) {
                Geofence.Circle fence = fences.get(id);
                triggering.add(fence != null ? fence : new Geofence.Builder().setRequestId(id).build());
            }
        }
        return triggering;
    }
}
