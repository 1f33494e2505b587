package io.talvanix.library.managers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.receivers.LocationReceiver;
import io.talvanix.library.util.Logger;

import java.util.ArrayList;

/**
 * Class for Geo-fence management
 */
public class GeofenceManager 
    implements
        GooglePlayServicesClient.ConnectionCallbacks, 
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationClient.OnAddGeofencesResultListener,
        LocationClient.OnRemoveGeofencesResultListener
{
    /**
     * Taken from the brain manager's application context; the receiver registered on it in the
     * constructor uses the same context.
     */
    private Context context;
    private LocationClient locationClient;
    private boolean connecting, connected;
    private BrainManager brainManager;
    private BroadcastReceiver  locationReceiver;
    private IntentFilter intentFilter;
    /**
     * FIFO queue of add/remove jobs, run one at a time. Every access is synchronized on this list.
     */
    private final ArrayList<GeofenceRequest> pendingRequests;
    /**
     * The current set of fences. queueRequest copies it, so a queued job does not see later
     * additions or clearing.
     */
    private final ArrayList<Geofence> geofences;
    /**
     * False until the location service reports a result. After that it follows the status of the
     * last add or remove.
     */
    private boolean available;
    private PendingIntent pendingIntent;
    private Talvanix talvanix = Talvanix.getInstance();

    /**
     * Creates a new GeofenceManager
     * @param brainManager
     *            the BrainManager associated to this geofence manager
     */
    public GeofenceManager(final BrainManager brainManager) {
    	this.brainManager = brainManager;
        context = brainManager.getApplicationContext();
        connecting = false;
        connected = false;
        pendingRequests = new ArrayList<GeofenceRequest>();
        geofences = new ArrayList<Geofence>(0);

        // Creating Receiver
        locationReceiver = new LocationReceiver(brainManager);

        // These action and category strings must match the ones the result callbacks broadcast, or
        // the LocationReceiver will not receive them.
        intentFilter = new IntentFilter();
        intentFilter.addCategory("locationServices");
        intentFilter.addAction("actionGeofenceAdded");
        intentFilter.addAction("actionGeofenceRemoved");
        intentFilter.addAction("actionGeofenceError");
        intentFilter.addAction("actionGeofenceTransition");

        // The receiver stays registered for the lifetime of this manager's context.
        context.registerReceiver(locationReceiver, intentFilter);
    }

    /*
     * Disconnect the location client.
     */
    private void disconnect() {
        // Resetting connecting lets the next queueRequest call connect again. The client object is
        // kept and reused.
        connecting = false;
        
        if (locationClient != null)
        {
            locationClient.disconnect();
        }
    }

    /*
     * Check if Google Play services is available
     */
    private boolean isPlayServicesAvailable() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (ConnectionResult.SUCCESS == resultCode) {
            Logger.debug("Geofence Manager", "Google Play services is available.");
            return true;
        } else {
            // Error handling
            Logger.debug("Geofence Manager", "Google Play services is NOT available.");
            return false;
        }
    }

    /**
     * Build a geofence from parameters.
     * @param id 
     * 			the geofence identifier
     * @param latitude 
     * 			the geofence center latitude
     * @param longitude
     * 			the geofence center longitude
	 * @param radius
	 * 			the configured radius
	 * @return geofence
	 * 			the geofencing object
     */
    public Geofence buildGeofence(int id, double latitude, double longitude, float radius) {
        // The request id is the decimal form of id, and removal matches fences by that id, so ids
        // must be unique per fence.
        return new Geofence.Builder()
                .setRequestId(String.valueOf(id))
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setLoiteringDelay(1000)
                .build();
    }

    /**
	 * Removes all geofences from this manager
	 */
    public void clearGeofences()
    {
    	geofences.clear();
    }

    /**
     * Queues a request for the current geofences and connects the location client if needed.
     * 
     * @param type
     *            one of ADD or REMOVE
     */
    public void queueRequest(Constants.GeofenceAction type) 
    {
    	synchronized (pendingRequests)
    	{
    		// With no fences, nothing is queued, but the client still connects. onConnected then
    		// finds the queue empty and disconnects.
    		if (geofences.size() > 0)
    		{
    			// Queues a copy of the list, so later changes to geofences do not alter this
    			// request.
    			pendingRequests.add(new GeofenceRequest(type, new ArrayList<Geofence>(geofences)));
            }
    	}

        // Connect the location client if Google Play services is present.
        if (isPlayServicesAvailable()) 
        {
            // Null after onDisconnected or onConnectionFailed, so a fresh client is built then.
            if (locationClient == null) {
                locationClient = new LocationClient(context, this, this);
            }

            // Only one connect runs at a time. While connecting or connected, a newly queued
            // request is picked up by the callback chain instead.
            if (!connecting) 
            {
            	connecting = true;
                locationClient.connect(); 
                // queued requests are processed once onConnected is called
            }
        } 
    }

    /**
     * Add a geofence.
     * @param geofence 
     * @return  true if successful; false otherwise.
     */
    public boolean addGeofence(Geofence geofence) 
    {
        // Returns false only for null. A fence that is already present is skipped but still
        // reports true.
        if (geofence == null) return false;

        // Duplicates are judged by contains, that is, by Geofence equality, not by request id.
        if (!hasGeofence(geofence))
        {
        	geofences.add(geofence); // add only if not there
        }
        
        return true;
    }

    /**
     * If geofencing available on the device.
     * 
     * @return True or false
     */
    public boolean isAvailable() 
    {
        return available;
    }

    /**
     * True while geofencing works and the device is inside a zone whose points have beacons.
     */
    public boolean isInsideGeofence()
    {
        return available && !brainManager.getCampaignManager().collectActiveTags().isEmpty();
    }

    /*
     * Check if this geofence exists
     */
    public boolean hasGeofence(Geofence geofence) {
        return this.geofences.contains(geofence);
    }

    /**
     * Marks the state as geofence not available during this session
     */
    public void markUnavailable()
    {
    	// Also tells the Talvanix singleton, matching what the result callbacks do on
    	// GEOFENCE_NOT_AVAILABLE.
    	available = false;
    	Talvanix.getInstance().geofenceNotAvailable();
    }

    /**
	 * Returns the geofences
	 * @return geofences
	 * 			the geofences list
	 */
    public ArrayList<Geofence> getGeofences()
    {
    	// Returns the live list, not a copy. Changes made by callers affect the next queued
    	// request.
    	return geofences;
    }

    /**
     * Start the next geofence request or stop if no requests are found
     */
    public void processNextRequest() 
    {
    	synchronized (pendingRequests)
    	{
    		// Runs only while the client is connected, because it is called from onConnected and
    		// the result callbacks. Each job is started only after the previous one has reported
    		// back.
    		if (pendingRequests.size() > 0) 
    		{
    			GeofenceRequest nextTask = pendingRequests.remove(0);
    			switch (nextTask.getType()) {
                case ADD:
                	// A new pending intent is created for every add job.
                	pendingIntent = LocationReceiver.createLocationIntent(context);
                    locationClient.addGeofences(nextTask.getGeofences(), pendingIntent, this);
                    break;

                case REMOVE:
                	// Removal is by request id, so only fences whose ids were set in buildGeofence
                	// are matched.
                	ArrayList<String> keys = new ArrayList<String>();
                	for (Geofence fence : nextTask.getGeofences())
                	{
                		keys.add(fence.getRequestId());
                	}
                	
                    locationClient.removeGeofences(keys, this);
                    break;
            }

    			// the next request is processed in the result callbacks

    		}  else {
    			// An empty queue ends the chain and releases the connection.
    			disconnect();
    		}
    	}
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) 
    {
        Intent broadcastIntent = new Intent();
        
        if (LocationStatusCodes.SUCCESS == statusCode ) {
            Logger.debug("Geofence Manager", "onAddGeofencesResult");
            broadcastIntent.setAction("actionGeofenceAdded");
            broadcastIntent.addCategory("locationServices");
            broadcastIntent.putExtra("actionGeofenceAddedIDs", geofenceRequestIds);
            // A successful add marks geofencing as available for the session.
            available = true;
        } else {
            if (statusCode == LocationStatusCodes.GEOFENCE_NOT_AVAILABLE)
            {
            	Log.d("Geofence Manager", "GeoFence Not available");
            	available = false;
            	Talvanix.getInstance().geofenceNotAvailable();
            	// When geofencing is unavailable, the brain manager switches to beacon scanning
            	// that does not depend on geofences.
            	brainManager.startNotGeofenceBeaconsScanning();
            }
            else
            {
            	broadcastIntent.setAction("actionGeofenceError");
            	broadcastIntent.addCategory("locationServices");
            }
        }

        context.sendBroadcast(broadcastIntent);

        // The queue moves on whatever the status, so one failed job does not stall the ones after
        // it.
        processNextRequest();
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Starts draining the queue. Each result callback then starts the next job.
        processNextRequest();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Clears the client so that the next queueRequest builds a new one. Queued requests are
        // kept.
        connecting = false;
        locationClient = null;
        // Google Play services can resolve some errors it detects. If the error
        // has
        // a resolution, try sending an Intent to start a Google Play services
        // activity that can resolve error.
        if (connectionResult.hasResolution()) {
            // The resolution needs the current activity from Talvanix. 9000 is the request code
            // returned to that activity's result.
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(talvanix.getCurrentActivity(), 9000);

            } catch (IntentSender.SendIntentException e) {
                // Thrown if Google Play services canceled the original PendingIntent

                e.printStackTrace();
            }
        } else {
         // Broadcast error receivers
            Intent error = new Intent("actionGeofenceError");
            error.addCategory("locationServices");
            context.sendBroadcast(error);
        }
    }

    @Override
    public void onDisconnected() {
        // Same reset as a failed connection: the next queueRequest creates and connects a new
        // client.
        connecting = false;
        locationClient = null;
    }

    @Override
    public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent requestIntent) 
    {
        Intent broadcastIntent = new Intent();

        if (LocationStatusCodes.SUCCESS == statusCode) 
        {
            broadcastIntent.setAction("actionGeofenceRemoved");
            broadcastIntent.addCategory("locationServices");
        } 
        else 
        {
            broadcastIntent.setAction("actionGeofenceError");
            broadcastIntent.addCategory("locationServices");
        }

        context.sendBroadcast(broadcastIntent);
        
        // Continues the queue as the other result callbacks do.
        processNextRequest();
    }

    @Override
    public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) 
    {
    	Intent broadcastIntent = new Intent();
        
        if (LocationStatusCodes.SUCCESS == statusCode) {
            Logger.debug("Geofence Manager", "onRemoveGeofencesByRequestIdsResult");
            broadcastIntent.setAction("actionGeofenceRemoved");
            broadcastIntent.addCategory("locationServices");
            broadcastIntent.putExtra("actionGeofenceRemovedIDs", geofenceRequestIds);
            // A successful removal also marks geofencing as available.
            available = true;
        } else {
            if (statusCode == LocationStatusCodes.GEOFENCE_NOT_AVAILABLE)
            {
            	Log.d("Geofence Manager", "GeoFence Not available");
            	available = false;
            	// Unlike the add result, this path does not start beacon scanning.
            	Talvanix.getInstance().geofenceNotAvailable();
            }
            else
            {
            	broadcastIntent.setAction("actionGeofenceError");
            	broadcastIntent.addCategory("locationServices");
            }
        }

        context.sendBroadcast(broadcastIntent);

        processNextRequest();
    	
    }

    /**
     * Inner class for storing geofence requests (either add or remove)
     */
    private class GeofenceRequest {
        private Constants.GeofenceAction type;
        private ArrayList<Geofence> geofences;

        public GeofenceRequest(Constants.GeofenceAction type, ArrayList<Geofence> geofences) {
            super();
            this.type = type;
            this.geofences = geofences;
        }
        
        public Constants.GeofenceAction getType()
        {
        	return this.type;
        }
        
        public ArrayList<Geofence> getGeofences()
        {
        	return this.geofences;
        }
    }
}
