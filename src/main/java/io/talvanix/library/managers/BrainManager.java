/*
 * Central controller of the library: it owns the SDK config, device info, web-service, campaign
 * and geofence managers, plus a BrainHandler that runs three self-reposting tasks. InitDataTask
 * periodically reaches checkAndDownloadData, which either runs a chain of web operations or goes
 * straight to refreshGeofences. In the chain, each callback starts the next request: 14 when
 * credentials are missing, then 15, 0, 1, 2 and 3. The refresh takes active beacon UUIDs from the
 * campaign manager and starts or stops beacon scanning. Binding the beacon manager leads to
 * onBeaconServiceConnect, which installs notifiers and monitors one region per UUID.
 */
package io.talvanix.library.managers;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.beacon.BeaconRangeNotifier;
import io.talvanix.library.beacon.RegionMonitorNotifier;
import io.talvanix.library.config.SdkConfig;
import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.interfaces.ApplicationStateInterface;
import io.talvanix.library.model.DataPackage;
import io.talvanix.library.model.DeviceInfo;
import io.talvanix.library.model.NotificacionPush;
import io.talvanix.library.receivers.NotificationReceiver;
import io.talvanix.library.util.AppUtils;
import io.talvanix.library.util.Logger;
import io.talvanix.library.ws.BundleListener;
import io.talvanix.library.ws.WsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BleNotAvailableException;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public final class BrainManager implements ApplicationStateInterface, BeaconConsumer {


    private Context context;
    private SdkConfig config;
    private ConnectivityMonitor connectivity;
    private Talvanix talvanix = Talvanix.getInstance();
    private String token;
    private String tokenType;
    private int expiresIn;
    private Date timeOfDownload;
    private DeviceInfo deviceInfo;
    private WsManager wsManager;
    private FactoryRegistry factoryManager;
    /**
     * Package-visible so that BrainHandler can call verifyCampaigns and resetDailyIfNeeded on it
     * directly.
     */
    CampaignManager campaignManager;
    private GeofenceManager geofenceManager;
    private int notGeofenceBeaconScans;
    /**
     * True while lastBeaconsTask is posted. Only startHandler and stopHandler change it, and they
     * match the task by reference.
     */
    private boolean geofenceHandlerActive = false;
    private SocialManager socialManager;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs BrainManager, so
     * every task and message below runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new BrainHandler(this);
    
    /**
     * Beacons Attributes
     */
    private BeaconManager beaconManager;
	/**
	 * Set by startGeofenceScanning and cleared by stopBeaconScanning. It keeps a repeated
	 * startBeaconScanning from posting the repeating tasks again.
	 */
	private boolean beaconsRunning;
	/**
	 * Replaced on each refreshBeaconsRegions and read in startMonitoringRegions once the beacon
	 * service connects.
	 */
	private ArrayList<String> beaconUuids;
	/**
	 * Exposed through a getter and setter only; nothing in this class reads or changes it after
	 * the constructor.
	 */
	private int numBeaconsListened;

    

    /**
     * The order of steps matters. config is set before getCustomerID, which asserts it. Both task
     * fields are set before startHandler, which compares its argument with lastBeaconsTask. The
     * first InitDataTask run, and so the first download, comes only after one expiry interval.
     */
    public BrainManager(Context context, String appKey, String apiKey, String apiSecret,
			String appToken, String serverUrl, boolean debug) {

        this.context = context;

        this.config = new SdkConfig(appKey, apiKey, apiSecret, appToken, serverUrl,
                debug);

        this.beaconsRunning = false;
		this.beaconUuids = new ArrayList<String>(1);
		this.numBeaconsListened = 0;
        
        this.wsManager = new WsManager(this);
		this.campaignManager = new CampaignManager(this);
        this.geofenceManager = new GeofenceManager(this);

        this.factoryManager = new FactoryRegistry();


        this.connectivity = new ConnectivityMonitor(this.context);

        // Device info is the copy saved in the data store, or a new one if none exists. Either way
        // it is refilled from the context with the current customer id.
        deviceInfo = talvanix.getDataStore().getDeviceInfo();
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.fillFromContext(context, getCustomerID());
        } else {
            deviceInfo.fillFromContext(context, getCustomerID());
        }

		lastBeaconsTask = new LastBeaconsTask(this);
		campaignVerifyTask = new CampaignVerifyTask(this);

		startHandler(new InitDataTask(this), getConfig().getExpiryMillis());
	}

    /**
     * Queues a geofence ADD only when geofences are known, and always refreshes beacon regions
     * afterwards.
     */
    private void refreshGeofences() {
        if (this.geofenceManager.getGeofences().size() > 0) {
            this.geofenceManager.queueRequest(Constants.GeofenceAction.ADD);
        }

        refreshBeaconsRegions();
    }



    /**
     * Sends the device JSON keyed by device id as operation 5. Only DeviceInfoSaveCallback clears
     * the dirty flag, so a failed send leaves the device dirty for the next attempt.
     */
    private void sendDeviceData() {
        Bundle bundle = wsManager.buildBundle(deviceInfo.getDeviceId(),
                deviceInfo.toJsonObject());
        // operation 5: send device info
        wsManager.sendOperation(5, bundle,
                new DeviceInfoSaveCallback());
    }

    /**
     * Skips the send when nothing has changed or when no credentials exist yet.
     */
    private void sendDeviceDataIfNeeded() {
        if (deviceInfo.isDirty()
                && deviceInfo.hasCredentials()) {
            sendDeviceData();
        }
    }

    /**
     * Used when the device has no credentials: sends the API key, secret and customer id as
     * operation 14, whose answer leads on to operation 15.
     */
    private void requestInitialData() {
        Bundle bundle = wsManager.buildCredentialsBundle(config.getApiKey(),
                config.getApiSecret(), config.getCustomerId());
        // operation 14: initialize
        wsManager.sendOperation(14, bundle,
                new TokenRequestCallback());
    }


    /***** BEACON IMPLEMENTATION BEGIN **********/

    private void startBeaconScanning() {
		// Tasks are posted only when scanning was not already running; otherwise this call just
		// fetches the manager and binds again.
		if (!beaconsRunning) {
			startGeofenceScanning();
		}

        // Fetched again on every start because stopBeaconScanning sets the field to null.
        beaconManager = BeaconManager.getInstanceForApplication(this.context);
		bindBeacons();
	}

    /**
     * Posts lastBeaconsTask after the session timeout. Under the lock, an existing timer is
     * cancelled so its delayed StopHandlerTask does not run. campaignVerifyTask is posted, after
     * the retry delay, only while no timer has been created yet.
     */
    private void startGeofenceScanning() {
        startHandler(lastBeaconsTask,
                getConfig().getSessionTimeout());

        synchronized (campaignVerifyTask) {
            if (timer != null) {
                timer.cancel();
            } else {
                startHandler(campaignVerifyTask,
                        getConfig().getRetryDelay());
            }
        }

        beaconsRunning = true;
    }

    /**
     * Counts down scans only when the campaign manager has no unassigned zone. After
     * resetNotGeofenceBeaconsScan sets 3, the counts go 2, 1, 0, and the fourth call reaches -1
     * and stops scanning.
     */
    public void decrementNotGeofenceBeaconScan() {
        if (!campaignManager.hasUnassignedZone()) {

            notGeofenceBeaconScans--;
            if (notGeofenceBeaconScans < 0) {
                // no more beacon scans.
                stopBeaconScanning();
            }
        }


    }

    /**
     * Answer to operation 5: success clears the dirty flag and saves the device, while failure
     * does nothing.
     */
    private class DeviceInfoSaveCallback extends BundleListener {
        @Override
        public void handleBundle(Bundle bundle) {
            // clear dirty bit, save the device
            deviceInfo.clearDirty();
            talvanix.getDataStore().saveDeviceInfo(deviceInfo);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }
    }


    /**
     * Answer to operation 15: sends pending device data first, then requests operation 0.
     */
    private class TokenRefreshCallback extends BundleListener {
        @Override
        public void handleBundle(Bundle bundle) {
            sendDeviceDataIfNeeded();
            wsManager.sendOperation(0, null, new TokenFetchCallback());
        }

        /**
         * A failure here, as in every callback of the chain, stops the chain; only a later
         * checkAndDownloadData starts it again.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }
    }

	/**
	 * Answer to operation 14: continues the chain with operation 15.
	 */
	private class TokenRequestCallback extends BundleListener {

		@Override
		public void handleBundle(Bundle bundle) {
			wsManager.sendOperation(15, null, new TokenRefreshCallback());
		}

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }
	}

    /**
     * Answer to operation 0: when retry is set it resends operation 0 with this same listener;
     * otherwise it moves on to operation 1.
     */
    private class TokenFetchCallback extends BundleListener {
        boolean retry = false;

        @Override
        public void handleBundle(Bundle bundle) {
            if (retry) {
                // retry
                wsManager.sendOperation(0, null, this);
            } else {
                wsManager.sendOperation(1, null, new SocialInitCallback());
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }


    }

    /**
     * Answer to operation 1: when retry is set it repeats operation 1; otherwise it continues with
     * operation 2.
     */
    private class SocialInitCallback extends BundleListener {
        boolean retry = false;

        @Override
        public void handleBundle(Bundle bundle) {
            if (retry) {
                // retry
                wsManager.sendOperation(1, null, this);

            } else {
            // send activate
                wsManager.sendOperation(2, null, new ActivationCallback());
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }

    }

    /**
     * Answer to operation 2: when retry is set it repeats operation 2; otherwise it continues with
     * operation 3.
     */
    private class ActivationCallback extends BundleListener {
        boolean retry = false;

        @Override
        public void handleBundle(Bundle bundle) {
            if (retry) {
                wsManager.sendOperation(2, null, this);
            } else {
            // now get the date
                wsManager.sendOperation(3, null, new DownloadDateCallback());
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }
    }

    /**
     * Final step of the chain: when retry is not set, it stores the current time, formatted with
     * the config's date format, as the last server call, then refreshes geofences and beacon
     * regions.
     */
    private class DownloadDateCallback extends BundleListener {
        boolean retry = false;

        @Override
        public void handleBundle(Bundle bundle) {
            if (retry) {
                wsManager.sendOperation(3, null, this);
            } else {
            // we are ready for "refresh geofences"
                talvanix.getDataStore().setLastCallServer(config.getDateFormat().format(new Date()));
                refreshGeofences();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }
    }


    /**
     * Holds the delayed StopHandlerTask scheduled by stopBeaconScanning; startGeofenceScanning
     * cancels it when scanning resumes.
     */
    Timer timer;
	final Runnable lastBeaconsTask;

	final Runnable campaignVerifyTask;

	/**
	 * Removes lastBeaconsTask at once and schedules StopHandlerTask 40000 ms later on a Timer
	 * thread. A restart within that window cancels it. Unbinding and clearing beaconManager happen
	 * even when scanning was not running, so only startBeaconScanning fetches a manager again.
	 */
	private void stopBeaconScanning() {
		if (beaconsRunning) {

			// try to remove extra tasks
			stopHandler(lastBeaconsTask);
			timer = new Timer();
			timer.schedule(new StopHandlerTask(this), 40000);
			beaconsRunning = false;

		}

        // unbind beacons
        unbindBeacons();

        beaconManager = null;
	}

    /**
     * Each UUID is stripped of hyphens and must have exactly 32 characters. It is then split
     * 8-4-4-4-12, so "0123456789abcdef0123456789abcdef" becomes
     * "01234567-89ab-cdef-0123-456789abcdef". Only the first identifier is set, and the other two
     * are left null, so each region matches any values in those fields.
     */
    private void startMonitoringRegions() {
        if (beaconUuids != null) {
            try {
                for (int i = 0; i < beaconUuids.size(); i++) {
                    String uuid = beaconUuids.get(i).replace("-", "");
                    if (uuid.replace("-", "").length() == 32) {
                        Logger.info("BrainManager", "definedRegion.New RegionID:" + uuid + "." + i);
                        Identifier identifier = Identifier.parse(uuid.substring(0, 8)+"-"+
                                uuid.substring(8, 12)+"-"+
                                uuid.substring(12, 16)+"-"+
                                uuid.substring(16, 20)+"-"+
                                uuid.substring(20, uuid.length()));

                        try {
                            // A runtime error on one region is logged and the loop goes on to the
                            // next UUID. A RemoteException leaves the loop silently.
                            beaconManager.startMonitoringBeaconsInRegion(new Region("Common m Region", identifier, null, null));

                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            Log.w("BrainManager", "Runtime Exception:" + e.toString());
                        }

                    } else {
                        Log.w("BrainManager", "UUID " + uuid + " don't have a length valid");
                    }
                }
            } catch (RemoteException e) {
            }
        }
    }

/***** BEACON IMPLEMENTATION END **********/
	
    public CampaignManager getCampaignManager() {
		Assert.assertNotNull(campaignManager);
		return this.campaignManager;
    }

    public SdkConfig getConfig() {
        Assert.assertNotNull(config);
        return this.config;
    }

    /**
     * Builds a new monitor for the stored context on every call.
     */
    public ConnectivityMonitor getConnectivity() {
        return new ConnectivityMonitor(this.context);
    }

    public String getCustomerID() {
		Assert.assertNotNull(config);
		return this.config.getCustomerId();
    }

    public DeviceInfo getDevice() {
        return deviceInfo;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    /**
     * Created here only if absent; the constructor already sets it.
     */
    public FactoryRegistry getFactoryManager() {
        if (factoryManager == null) {
            factoryManager = new FactoryRegistry();
        }
        return factoryManager;
    }

    /**
     * Created on first access and kept afterwards.
     */
    public SocialManager getSocialManager() {
        if (socialManager == null) {
        	socialManager = new SocialManager();
        }
        return socialManager;
    }

    public GeofenceManager getGeofenceManager() {
        Assert.assertNotNull(geofenceManager);
        return this.geofenceManager;
    }

    public Talvanix getTalvanix() {
        return talvanix;
    }

	public int getNumBeaconsListened() {
		return numBeaconsListened;
	}

    public Date getTimeOfDownload() {
        return timeOfDownload;
    }

    public String getToken() {
        return this.token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public WsManager getWSManager() {
        return wsManager;
    }

    /**
     * After this removal, isBackgroundAppByMediaAction returns false for the same intent.
     */
    public void initBackgroundAppByMediaActionParam() {
    	if(isBackgroundAppByMediaAction()){
    		talvanix.getCurrentActivity().getIntent().removeExtra(Constants.ExtraIntent.BACKGROUND_BY_MEDIA_ACTIVITY);
    	}
    }

    public boolean isBackgroundAppByMediaAction() {
    	if(talvanix.getCurrentActivity().getIntent() != null){
    		return talvanix.getCurrentActivity().getIntent().hasExtra(Constants.ExtraIntent.BACKGROUND_BY_MEDIA_ACTIVITY);
    	}
    	return false;
    }

    /**
     * Expired when no download time is set, or when the whole seconds since the download exceed
     * expiresIn. With expiresIn 3600, a download 3600.9 s ago truncates to 3600 and is not
     * expired, while 3601 s is expired.
     */
    public Boolean isTokenExpired() {
        Boolean expired;
        if (timeOfDownload == null) {
            expired = true;
        } else {
            Date now = Calendar.getInstance().getTime();
            long diffInSeconds = TimeUnit.SECONDS.convert(now.getTime() - timeOfDownload.getTime(), TimeUnit.MILLISECONDS);
            if (diffInSeconds > this.expiresIn) {
                expired = true;
            } else {
                expired = false;
            }
        }
        return expired;
    }


    @Override
    public void onPaused() {
        campaignManager.pause();
    }

    /**
     * A null intent does nothing. Campaigns resume unless the intent marks an action activity, and
     * beacons are bound again in both cases.
     */
    @Override
    public void onResumed(Intent intent) {
        if(intent != null){

            boolean isActionActivity = intent.getBooleanExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, false);
            
            if(!isActionActivity){
            	campaignManager.resume();
            }

            bindBeacons();
        }
    }

    

	/**
	 * Called by the beacon library once bound. Notifiers are installed before monitoring starts,
	 * and background mode is switched on when the app is in the background. Missing BLE is
	 * reported to Talvanix instead of being thrown.
	 */
	@Override
	public void onBeaconServiceConnect() {
		Logger.info("BrainManager", "onIBeaconServiceConnect");
		beaconManager.setMonitorNotifier(new RegionMonitorNotifier(this));
		beaconManager.setRangeNotifier(new BeaconRangeNotifier(this));
		
		if (talvanix.isInBackground()) {
			beaconManager.setBackgroundMode(true);
		}

		try {
			startMonitoringRegions();
		} catch (BleNotAvailableException e) {
			talvanix.bluetoothLENotAvailable();
		}
	}

    /***** Beacons implementation *****/

	public boolean areBeaconsBound() {
		if (this.beaconManager != null) {
			return this.beaconManager.isBound(this);
		}
		return false;
	}

	/**
	 * Binds only when a manager exists and is not bound yet. The parser layout puts identifiers at
	 * bytes 4-19, 20-21 and 22-23 and the power byte at 24. Background scans last 2 s with 15 s
	 * between them. lastBeaconsTask is posted unless it is already active.
	 */
	public void bindBeacons() {
		if (this.beaconManager != null && !this.areBeaconsBound()) {
			this.beaconManager.getBeaconParsers().add(
					new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
			
			this.beaconManager.setBackgroundScanPeriod(2000l);
			this.beaconManager.setBackgroundBetweenScanPeriod(15000l);

			this.beaconManager.bind(this);
			Logger.debug("BrainManager", "iBeacoManager is binded");
			if (!geofenceHandlerActive) {
				startHandler(lastBeaconsTask,
						getConfig().getSessionTimeout());
			}
		}
	}

    @Override
    public Context getApplicationContext() {
        return this.context;
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return context.bindService(intent, serviceConnection, i);
    }

    /**
     * Does nothing below the minimum Android version. Otherwise it downloads when Talvanix allows
     * it, and refreshes from the data it already holds when it does not.
     */
    public void checkAndDownloadData() {
        if (Build.VERSION.SDK_INT >= Constants.ANDROID_MINIMUM_VERSION) {
            if (this.talvanix.canDownload()) {
                downloadData();
            } else {
                // do normal refresh
                refreshGeofences();
            }
        }
    }
	
	public void checkBluetoothAndNotify(String message) {

		BluetoothAdapter bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter();

		if (!bluetoothAdapter.isEnabled()) {
			talvanix.bluetoothDisabled(message);
		}
	}
	
	public void clearNotification(int notificationId) {
        NotificationReceiver.cancelNotification(context, notificationId);
	}
	
	/**
	 * Entry point of the web chain. Without credentials it starts at operation 14, with an expired
	 * token at 15, and otherwise at 0, skipping the token steps.
	 */
	public void downloadData() {
		// only run if we are supported
		if (Build.VERSION.SDK_INT >= Constants.ANDROID_MINIMUM_VERSION) {
            if (deviceInfo.hasCredentials()) {
                if (isTokenExpired()) {
                    wsManager.sendOperation(15, null, new TokenRefreshCallback());
                } else {
                    wsManager.sendOperation(0, null, new TokenFetchCallback());
                }
            } else {
                requestInitialData();
            }
		}
	}

	/**
	 * An empty tag list stops scanning; any tag starts scanning or binds again.
	 */
	public void refreshBeaconsRegions() {
		
		beaconUuids = this.campaignManager.collectActiveTags();

		if (beaconUuids.size() <= 0) {
			stopBeaconScanning();
		} else {
			startBeaconScanning();
		}
	}

    /**
     * Allows three more decrements before decrementNotGeofenceBeaconScan stops scanning on the
     * fourth.
     */
    public void resetNotGeofenceBeaconsScan() {
        notGeofenceBeaconScans = 3;
    }


	/**
	 * Shows a local notification titled with the app's label and carrying customData.
	 */
	public void sendNotification(String mensaje, DataPackage customData) {
		NotificacionPush notifPush = new NotificacionPush();
        notifPush.setTitle(AppUtils.getAppLabel(this.context));
        notifPush.setMessage(mensaje);
        notifPush.setDataPackage(customData);
        NotificationReceiver.showNotification(this.context, notifPush);
	}

    public void setDevicePushToken(String devicePushToken) {
        if (devicePushToken != null) {
            Log.e("BrainManager", "Token received");
        }

        deviceInfo.setPushToken(devicePushToken);
    }

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setNumBeaconsListened(int numBeaconsListened) {
		this.numBeaconsListened = numBeaconsListened;
	}

	public void setTimeOfDownload(Date timeOfDownload) {
		this.timeOfDownload = timeOfDownload;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

    /**
     * Posts action after timeframe ms. The active flag is set only when action is the very
     * lastBeaconsTask instance.
     */
    public void startHandler(Runnable action, int timeframe) {
        this.handler.postDelayed(action, timeframe);
        if (action == lastBeaconsTask)
            this.geofenceHandlerActive = true;
    }

    /**
     * Resets the count to 3 and, unless an unassigned zone exists, refreshes beacon regions.
     */
    public void startNotGeofenceBeaconsScanning() {
        resetNotGeofenceBeaconsScan();
        // begin the new scanning service for beacons
        if (!campaignManager.hasUnassignedZone()) {
            refreshBeaconsRegions();
        }
    }

    /**
     * Every exception is swallowed, including the NullPointerException thrown when beaconManager
     * was cleared by stopBeaconScanning.
     */
    public void startRangingBeaconsInRegion (Region reg) {
        try {
            // start scanning for near beacons (ranging)
            beaconManager.startRangingBeaconsInRegion(reg);
        } catch (Exception e) {
        }
    }

    /**
     * Removes every pending post of action from the handler, and clears the active flag when it is
     * lastBeaconsTask.
     */
    public void stopHandler(Runnable action) {
        this.handler.removeCallbacks(action);
        if (action == lastBeaconsTask)
            this.geofenceHandlerActive = false;
    }


    public void stopRangingBeaconsInRegion (Region region) {
        try {
            // stop ranging scans
            beaconManager.stopRangingBeaconsInRegion(region);
        } catch (Exception e) {
        }
    }

	/**
	 * Unbinding leaves beaconManager set; only stopBeaconScanning clears it.
	 */
	public void unbindBeacons() {
		if (this.beaconManager != null) {
			this.beaconManager.unbind(this);
		}
	}

}
