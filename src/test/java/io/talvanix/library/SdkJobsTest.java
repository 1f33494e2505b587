/*
 * Checks the SDK's background jobs as the app's startup runs them. Only two things are observed:
 * the stub server's request log and Robolectric shadows of Android services. Each test sets
 * position, network, location providers or beacon scans, mostly through the Radio helpers, then
 * waits with Host.await for the SDK to react. Request counts are cumulative within a test, which
 * is why sync waits pass running totals. Some steps use real Thread.sleep waits instead of looper
 * time.
 */
package io.talvanix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velbelor.zumbs.Host;
import com.velbelor.zumbs.Zumbs;
import com.velbelor.zumbs.ZumbsApp;

import io.talvanix.library.managers.CampaignManager;
import io.talvanix.library.managers.GeofenceManager;
import io.talvanix.library.receivers.AutoStartApplication;

import java.util.Collections;
import java.util.Date;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.TalvanixServer;

/**
 * The SDK's jobs as ZumbsApp starts it, against the replacement campaign server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest extends Radio {

    @Test
    public void syncRegistersOnceDownloadsEverythingAndUploadsTheDevice() throws Exception {
        TalvanixServer server = Host.sdkServer();
        synced(1);
        // Points and zones are compared only after the device upload has arrived.
        Host.await(() -> server.deviceData(1) != null);
        CampaignManager campaigns = ZumbsApp.getTalvanix().getBrainManager().getCampaignManager();
        // 3 points and 2 zones are what the stub server serves when a test sets nothing.
        assertEquals(3, campaigns.getPoints().size());
        assertEquals(2, campaigns.getZones().size());
        assertEquals("Android", server.deviceData(1).get("os").getAsString());
        // the next start of the app reuses the stored credentials
        RuntimeEnvironment.getApplication().onCreate();
        synced(2);
        // Across both starts the device registered once but fetched a token each time, 2 in all.
        assertEquals(1, Collections.frequency(server.requests(), "POST /v2.0/devices/register"));
        assertEquals(2, Collections.frequency(server.requests(), "POST /oauth2/access_token"));
        // a push message with content-available syncs again
        push();
        synced(3);
    }

    @Test
    public void enteringAZoneWarnsOfBluetoothUntilTheWarningIsDismissed() throws Exception {
        // With Bluetooth off, entering the zone posts the warning checked below.
        BluetoothAdapter.getDefaultAdapter().disable();
        synced(1);
        GeofenceManager geofences = ZumbsApp.getTalvanix().getBrainManager().getGeofenceManager();
        Host.await(geofences::isAvailable);
        // A real wait of just over a second before moving into the zone, repeated before the
        // second entry.
        Thread.sleep(1100);
        Host.position(BORN[0], BORN[1]);
        Host.runStartedServices();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The warning is notification id 0; after dismissal the same id reads null.
        Notification warning = shadowOf(notifications).getNotification(0);
        assertEquals("Activa el Bluetooth para recibir las ofertas del Born", shadowOf(warning).getContentText().toString());
        assertTrue(geofences.isInsideGeofence());
        // Sending the first action's PendingIntent dismisses the warning for good: re-entering the
        // zone at the end posts nothing.
        warning.actions[0].actionIntent.send();
        Host.idle();
        assertEquals(null, shadowOf(notifications).getNotification(0));
        // A position well outside the zone, which takes the device out of it.
        Host.position(39.7, 2.9);
        Host.runStartedServices();
        assertFalse(geofences.isInsideGeofence());
        // an intent with no geofence event tells no zone
        Robolectric.buildIntentService(io.talvanix.library.geofencing.LocationService.class,
                new Intent(RuntimeEnvironment.getApplication(), io.talvanix.library.geofencing.LocationService.class)).create().handleIntent();
        Host.idle();
        assertFalse(geofences.isInsideGeofence());
        Thread.sleep(1100);
        Host.position(BORN[0], BORN[1]);
        Host.runStartedServices();
        assertEquals(null, shadowOf(notifications).getNotification(0));
    }

    @Test
    public void withoutLocationServicesTheDialogAsksForThem() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off there is no location source, and starting the app must bring up
        // the dialog.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Host.start();
        Host.await(() -> ShadowDialog.getLatestDialog() != null
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString().equals("Location services required"));
    }

    @Test
    public void nearestBeaconGivesThePointAndLeavingAPointReportsItsVisit() throws Exception {
        synced(1);
        BeaconManager radio = radio();
        Preferences prefs = ZumbsApp.getTalvanix().getDataStore();
        // {1, 1} at -60 is nearer than {2, 1} at -90, so point 1 becomes the last point.
        hear(radio, new int[] { 1, 1, -60 }, new int[] { 2, 1, -90 });
        assertEquals(1, prefs.getLastPointId());
        // A real wait of just over six seconds before the second scan, after which a nearer beacon
        // replaces point 1.
        Thread.sleep(6100);
        // Now {1, 2} at -55 beats {1, 1} at -75, so point 2 becomes the last point and the server
        // gets one visit, for point 1.
        hear(radio, new int[] { 1, 2, -55 }, new int[] { 1, 1, -75 });
        assertEquals(2, prefs.getLastPointId());
        TalvanixServer server = Host.sdkServer();
        Host.await(() -> server.visits().size() == 1);
        assertEquals(1, server.visits().get(0).get("point").getAsInt());
        radio.getMonitoringNotifier().didExitRegion(REGION);
        // Leaving the region resets the last point to -1.
        assertEquals(-1, prefs.getLastPointId());
    }

    @Test
    public void pointsCampaignIsAuthorizedShownAndReportedDelivered() throws Exception {
        // The app is in front, so the campaign shows as a dialog.
        Host.start();
        synced(1);
        hear(radio(), new int[] { 1, 1, -60 });
        TalvanixServer server = Host.sdkServer();
        Host.await(() -> mensaje("2x1 en mojitos esta noche"));
        // One delivery is reported, and the deliverability check was made first.
        assertEquals(1, server.deliveries(1, 1));
        assertTrue(server.requests().contains("GET /v2.0/campaigns/1/is_deliverable"));
        // a later sync that gets an error instead of the campaigns keeps the ones there are
        server.put("campaigns", "{\"error\": \"unavailable\"}");
        push();
        synced(2);
        // One more second so the error response is handled before the current campaign is read.
        Host.run(1000);
        CampaignManager campaigns = ZumbsApp.getTalvanix().getBrainManager().getCampaignManager();
        assertEquals("Bienvenida al Blue Bar", campaigns.getCurrentCampaign().getTitle());
    }

    @Test
    public void inBackgroundANotificationsTapResumesTheCampaign() throws Exception {
        synced(1);
        // Host.start is never called here, so the app is in the background and the campaign
        // arrives as a notification.
        hear(radio(), new int[] { 1, 1, -60 });
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-slot array lets the lambda store the match, since captured locals must be
        // effectively final.
        Notification[] aviso = new Notification[1];
        Host.await(() -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if ("Bienvenida al Blue Bar".equals(String.valueOf(shadowOf(n).getContentText()))) {
                    aviso[0] = n;
                }
            }
            return aviso[0] != null;
        });
        // While in the background, the campaign's dialog is not shown.
        assertFalse(mensaje("2x1 en mojitos esta noche"));
        aviso[0].contentIntent.send();
        Host.idle();
        // Starting the activity the tap launched brings the app forward, and the campaign resumes
        // as its dialog.
        Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Host.await(() -> mensaje("2x1 en mojitos esta noche"));
    }

    private static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // false sets no active network at all. The broadcast tells receivers that the state
        // changed.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
    }

    @Test
    public void requestMadeOfflineWaitsAndGoesOutWhenTheNetworkReturns() throws Exception {
        synced(1);
        network(false);
        push();
        // Eleven real seconds pass offline; the points list is still fetched only once, by the
        // first sync.
        Thread.sleep(11000);
        assertEquals(1, Collections.frequency(Host.sdkServer().requests(), "GET /v2.0/points"));
        network(true);
        // Back online, the held sync goes out, bringing the campaign list count to 2.
        synced(2);
    }

    @Test
    public void autoStartAlarmScansWithoutGeofencesAndTheDailyResetClearsVisitedPoints() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With no location providers, beacon scanning can only come from the alarm.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        synced(1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // the SDK's own alarm: the beacon library's scanner may have set a wake-up alarm too
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            // Keeps only the alarm whose saved intent targets AutoStartApplication. If there is
            // none, alarm stays null and the next line throws.
            if (shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName().equals(AutoStartApplication.class.getName())) {
                alarm = scheduled;
            }
        }
        // 180000 ms, three minutes, between auto-start runs.
        assertEquals(180000, alarm.getIntervalMs());
        BeaconManager radio = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        // the scanning that the sync started stops, and the alarm starts it again
        Host.await(ZumbsApp.getTalvanix().getBrainManager()::areBeaconsBound);
        // Unbinding and dropping the notifiers stops the scanning the sync started, so a notifier
        // present after the alarm fires proves the alarm restarted it.
        ZumbsApp.getTalvanix().getBrainManager().unbindBeacons();
        radio.removeAllMonitorNotifiers();
        alarm.operation.send();
        Host.await(() -> radio.getMonitoringNotifier() != null);
        radio.getMonitoringNotifier().didEnterRegion(REGION);
        hear(radio, new int[] { 1, 1, -60 });
        CampaignManager campaigns = ZumbsApp.getTalvanix().getBrainManager().getCampaignManager();
        assertTrue(campaigns.isPointVisited(1));
        // the day goes by: the last beacon was heard long ago
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("application-session", Context.MODE_PRIVATE);
        // Stores a last-beacon date 600000 ms (ten minutes) in the past, written in the SDK's own
        // date format.
        session.edit().putString("application-lastBeaconsDate", ZumbsApp.getTalvanix().getBrainManager().getConfig()
                .getDateFormat().format(new Date(System.currentTimeMillis() - 600000))).commit();
        // Advances the looper 300000 ms so scheduled work runs; with the stored date old, point 1
        // is no longer visited.
        Host.idleFor(300000);
        assertFalse(campaigns.isPointVisited(1));
    }

    @Test
    public void trackerKeepsTheCurrentActivityAndTheForeground() throws Exception {
        Talvanix talvanix = ZumbsApp.getTalvanix();
        // With no activity started yet, the app counts as in the background.
        assertTrue(talvanix.isInBackground());
        ActivityController<Zumbs> zumbs = Robolectric.buildActivity(Zumbs.class).setup();
        assertEquals(zumbs.get(), talvanix.getCurrentActivity());
        assertFalse(talvanix.isInBackground());
        // After pause and stop, the current activity is null and the app is back in the
        // background.
        zumbs.pause().stop();
        assertEquals(null, talvanix.getCurrentActivity());
        assertTrue(talvanix.isInBackground());
    }
}
