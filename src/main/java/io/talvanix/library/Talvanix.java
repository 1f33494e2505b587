/*
 * Acts as the library's central facade, stored in a static field that getInstance returns; that
 * field is null until a Talvanix is constructed, and each construction replaces it. The
 * constructor validates the API key and secret, keeps the application context, and creates the
 * background tracker only from API level 18. It then starts the request manager, builds the
 * preferences store and BrainManager, requests a data download and schedules a repeating
 * auto-start alarm. Later calls mostly delegate to BrainManager or Preferences, or show dialogs
 * and notifications on the activity registered through setCurrentActivity. Web-view and custom
 * callbacks are forwarded to the Application when it implements ITalvanix.
 */
package io.talvanix.library;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

import io.talvanix.library.factory.actionsInferface.PostImageAction;
import io.talvanix.library.factory.socialInterface.FacebookSocialProfile;
import io.talvanix.library.factory.socialInterface.TwitterSocialNetwork;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.ITalvanix;
import io.talvanix.library.interfaces.OAuthInterface;
import io.talvanix.library.interfaces.PostImageInterface;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.managers.ConnectivityMonitor;
import io.talvanix.library.receivers.AutoStartApplication;
import io.talvanix.library.receivers.DismissBluetoothNotificationReceiver;
import io.talvanix.library.util.Logger;
import io.talvanix.library.ws.WSService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class Talvanix implements ITalvanix {
    private static Talvanix instance;
    private Preferences dataStore;
    private SpiceManager spiceManager;
    private BrainManager brainManager;
    private final ActivityTracker backgroundMonitor;
    /**
     * Time of the last geofence dialog, null until one is shown; geofenceNotAvailable treats null
     * as time 0.
     */
    private Date lastGeofenceDialogTime;
    /**
     * While this is non-null, geofenceNotAvailable builds no new dialog.
     */
    AlertDialog geofenceDialog;
    /**
     * Host activity for every dialog built here; when it is null, geofenceNotAvailable shows
     * nothing.
     */
    Activity currentActivity;
    private Activity actionActivity;
    private Context context;

    public Talvanix(Application application, String appId, String apiKey, String apiSecret, String appToken, String serverUrl, boolean debug) {
        Logger.debug("Talvanix", "Talvanix init...");
        instance = this;

        // A failed check throws junit AssertionFailedError, so a null or empty key or secret
        // aborts the constructor.
        Assert.assertNotNull("Application instance is null", instance);
        Assert.assertNotNull("API Key is empty", apiKey);
        Assert.assertTrue("API Key is empty", apiKey.length() > 0);
        Assert.assertNotNull("API Secret is empty", apiSecret);
        Assert.assertTrue("API Secret is empty", apiSecret.length() > 0);

        // Keeping the application context rather than an activity means the static instance
        // retains no activity.
        this.context = application.getApplicationContext();

        // Below API level 18, backgroundMonitor stays null, so isInBackground always returns
        // false.
        if (android.os.Build.VERSION.SDK_INT >= Constants.ANDROID_MINIMUM_VERSION) {
            this.backgroundMonitor = new ActivityTracker(application, this);
        } else {
            this.backgroundMonitor = null;
        }

        // Created and started here, so getSpiceManager normally returns this WSService-backed
        // instance rather than its lazy fallback.
        this.spiceManager = new SpiceManager(WSService.class);
        this.spiceManager.start(context);

        dataStore = new Preferences(context);
        this.brainManager = new BrainManager(context, appId, apiKey, apiSecret, appToken, serverUrl, debug);
        this.brainManager.downloadData();

        // The first-run flag is cleared only after the initial downloadData has been requested.
        dataStore.setFirstRun(false);

        //Program auto starter
        scheduleAutoStart();
    }

    public static Talvanix getInstance() {
        return instance;
    }

    /**
     * The alarm broadcasts to AutoStartApplication every 3 * 60 * 1000 = 180000 ms starting now,
     * and RTC_WAKEUP wakes the device. Because it is inexact, the system may batch and shift
     * deliveries. FLAG_CANCEL_CURRENT with request code 0 cancels the earlier PendingIntent, and
     * setting an alarm with an equal intent replaces the previous one.
     */
    private void scheduleAutoStart() {
        Log.v("Talvanix", "programAutoStarter");
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent autoStartIntent = new Intent(context, AutoStartApplication.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, autoStartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 3 * 60 * 1000, pending);
    }

    public int beaconsAvailable() {
        return this.brainManager.getNumBeaconsListened();
    }

    /**
     * Posts notification id 0, the same id that dismissBtNotification cancels. Tapping the
     * notification opens the system Bluetooth settings and auto-cancels it. The extra action
     * broadcasts to DismissBluetoothNotificationReceiver, and setPackage limits that broadcast to
     * this app. DEFAULT_ALL adds the default sound, vibration and lights.
     */
    public void bluetoothDisabled(String message) {
        NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent enableBt = new Intent(Intent.ACTION_MAIN, null);
        enableBt.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        enableBt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent dismissBtNotification = new Intent(this.context, DismissBluetoothNotificationReceiver.class);
        dismissBtNotification.setPackage(this.context.getPackageName());

        Notification notify;
        Resources res = this.context.getResources();
        notify=new NotificationCompat.Builder(this.context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(message)
                .setContentTitle(res.getString(R.string.mt_enable_bluetooth_title))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(this.context, 0, enableBt, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .addAction(R.drawable.ic_dismiss_bt_notification, res.getString(R.string.mt_dismiss_bluetooth_notification), PendingIntent.getBroadcast(getContext(), 0, dismissBtNotification, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        nm.notify(0, notify);
    }

    public void bluetoothLENotAvailable() {
    }

    /**
     * A download is allowed on the first run. Otherwise it is allowed on Wi-Fi, and failing that
     * only when Preferences reports a server call is due. For example, a later run on mobile data
     * with no call due returns false.
     */
    public boolean canDownload() {
        boolean download = dataStore.isFirstRun();
        if (download) {
            Logger.info("canDowload", "Is first run!");
        } else {
            if (getConnectivity().isWifi())
                download = true;
            else
                download = dataStore.isServerCallDue();
        }
        Logger.info("canDowload", (download ? "true" : "false"));
        return download;
    }

    @Override
    public void customCallBackAction(ActionInterface action, String info, HashMap<String, String> params) {
        // context is the application context. Callbacks are forwarded only when the Application
        // implements ITalvanix, and dropped otherwise.
        if (context instanceof ITalvanix){
            ((ITalvanix) context).customCallBackAction(action, info, params);
        }

    }

    /**
     * Cancels notification id 0, posted by bluetoothDisabled, and records that the Bluetooth
     * notice should not be shown again.
     */
    public void dismissBtNotification() {
        NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0);
        this.dataStore.setShowBtNotificationAgain(false);
    }

    public void geofenceNotAvailable() {
        Date now = new Date();
        long nowTime = now.getTime();
        long lastGeofenceTime = 0;
        if (lastGeofenceDialogTime != null)
            lastGeofenceTime = lastGeofenceDialogTime.getTime();

        // A dialog needs three things: an activity to host it, no dialog already referenced, and
        // more than 1 * 60 * 1000 = 60000 ms since the last one. With no earlier dialog,
        // lastGeofenceTime is 0 and the time test passes; a call 30 s after a dialog does nothing.
        if (currentActivity != null && geofenceDialog == null && nowTime - lastGeofenceTime > 1 * 60 * 1000) {
            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setTitle(R.string.mt_location_services_required_title);
            builder.setMessage(R.string.mt_location_services_required_message);

            builder.setPositiveButton(R.string.mt_location_services_required_ok,
                    new LocationSettingsClickListener(this));

            builder.setNegativeButton(R.string.mt_location_services_required_cancel,
                    new DismissClickListener(this));

            // The dialog is not cancelable, so the back key does not close it and only the two
            // button listeners end it.
            builder.setCancelable(false);
            geofenceDialog = builder.create();

            geofenceDialog.show();
            // The time is stamped only when a dialog is actually shown, so throttled calls do not
            // push the next allowed time further out.
            lastGeofenceDialogTime = now;
        }
    }

    public Activity getActionActivity() {
        return actionActivity;
    }

    public BrainManager getBrainManager() {
        Assert.assertNotNull(brainManager);
        return this.brainManager;
    }

    /**
     * Uses Android/data/<PACKAGE_NAME>/cache/ on mounted external storage, otherwise the app's
     * internal cache directory, and creates the directory if it is missing. The path is built from
     * Constants.PACKAGE_NAME, not the host app's package.
     */
    public File getCacheDirectory() {
        File result = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result = new File(android.os.Environment.getExternalStorageDirectory(),
                    "Android/data/" + Constants.PACKAGE_NAME + "/cache/");
        } else {
            result = this.context.getCacheDir();
        }

        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    public ConnectivityMonitor getConnectivity() {
        Assert.assertNotNull(brainManager);
        return brainManager.getConnectivity();
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getCustomerID() {
        Assert.assertNotNull(brainManager);
        return this.brainManager.getCustomerID();
    }

    /**
     * Rebuilt lazily only if the field is null, since the constructor normally sets it already.
     */
    public Preferences getDataStore() {
        if (dataStore == null) {
            dataStore = new Preferences(context);
        }
        return dataStore;
    }

    public OAuthInterface getOAuthListener() {
        return TwitterSocialNetwork.getInstance();
    }

    public PostImageInterface getPostImageListener() {
        return PostImageAction.getCurrentInstance();

    }

    public SpiceManager getSpiceManager() {
        if (spiceManager == null) {
            spiceManager = new SpiceManager(GsonGoogleHttpClientSpiceService.class);
        }
        return spiceManager;
    }

    /**
     * Returns false whenever no tracker exists, which is the case below API level 18.
     */
    public boolean isInBackground() {
        return backgroundMonitor != null && backgroundMonitor.isInBackground();
    }

    @Override
    public void launchWebView(String url) {
        // The call is dropped silently when the Application does not implement ITalvanix.
        if (context instanceof ITalvanix)
            ((ITalvanix) context).launchWebView(url);
    }

    /**
     * 34 handles the Facebook login result, where the FB_SOCIAL_ID extra is an index into the
     * social actions and -1 means it is absent. 35 and 36 handle image results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Casts the profile at fbPos to FacebookSocialProfile and calls followNow, so fbPos
            // must index a Facebook profile in the social manager's list.
            case 34: {
                if (data != null) {
                    int fbPos = data.getIntExtra(Constants.FB_SOCIAL_ID, -1);
                    if (fbPos != -1) {
                        FacebookSocialProfile facebookAction = (FacebookSocialProfile) Talvanix.getInstance().getBrainManager().getSocialManager().getSocialProfiles().get(fbPos);
                        facebookAction.followNow();
                    }
                }
                break;
            }
            case 35:
            case 36: {
                // With RESULT_OK, a URI already held by postImage takes priority. Otherwise the
                // returned intent's data is used, and a missing intent counts as a cancel. Any
                // other result code passes null to imageSelected.
                PostImageInterface postImage = getPostImageListener();
                if (postImage != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (postImage.getImageURI() == null) {
                            if (data == null) {
                                postImage.imageCancelled();
                            } else {
                                postImage.imageSelected(data.getData());
                            }
                        } else {
                            postImage.imageSelected(postImage.getImageURI());
                        }
                    } else {
                        postImage.imageSelected(null);
                    }
                }
                break;
            }
            default: {// Nothing!
            }
        }
    }

    /**
     * The payload is a JSON string under the "Talvanix" key. Data is re-downloaded only when
     * content-available is true. Malformed JSON or a non-boolean flag is caught and ignored.
     */
    public void receivedGoogleCloudMessage(Bundle params) {
        Log.w("Talvanix", "receivedGoogleCloudMessage: " + params);
        try {
            // When the key is missing, getString returns null and the message is ignored.
            String data = params.getString(Constants.GCM.KEY_DATA);
            if (data != null) {
                JSONObject json = new JSONObject(data);
                if (json.has(Constants.GCM.KEY_CONTENT_AVAILABLE)) {
                    // getBoolean also accepts the strings "true" and "false", so a flag sent as a
                    // string still triggers the download.
                    if (json.getBoolean(Constants.GCM.KEY_CONTENT_AVAILABLE)) {
                        brainManager.downloadData();
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void setActionActivity(Activity actionActivity) {
        this.actionActivity = actionActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * Forwards the push registration token to BrainManager.
     */
    public void setGoogleCloudRegistrationId(String regId) {
        this.brainManager.setDevicePushToken(regId);
    }

    /**
     * currentActivity must be set, because the builder uses it as the dialog's host. The {param}
     * placeholder in the message resource is replaced by socialName, so "Allow {param}?" with
     * "Facebook" reads "Allow Facebook?". The shown dialog is returned so the caller can dismiss
     * it.
     */
    public AlertDialog showAlertPermissionSocialUser(String socialName, int message,
                                                     android.content.DialogInterface.OnClickListener yesCallBack, android.content.DialogInterface.OnClickListener noCallBack) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle(context.getResources().getString(
                R.string.mt_social_request_permission_tittle));

        builder.setMessage(context.getResources().getString(message)
                .replace("{param}", socialName));

        builder.setPositiveButton(R.string.mt_social_accept_button, yesCallBack);
        builder.setNegativeButton(R.string.mt_social_cancel_button, noCallBack);

        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * The toast shows only while the app is in the foreground; below API level 18, isInBackground
     * is always false, so it always shows.
     */
    @SuppressWarnings("deprecation")
    public void showToast(String text) {
        if (!isInBackground()) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

}
