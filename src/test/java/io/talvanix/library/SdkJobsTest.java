package io.talvanix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.velbelor.zumbs.Host;
import com.velbelor.zumbs.ZumbsApp;

import io.talvanix.library.managers.CampaignManager;
import io.talvanix.library.managers.GeofenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TalvanixServer;

/**
 * The SDK's jobs as ZumbsApp starts it, against the replacement campaign server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    private static void synced(int campaignLists) throws InterruptedException {
        TalvanixServer server = Host.sdkServer();
        Host.await(() -> Collections.frequency(server.requests, "GET /v2.0/campaigns") == campaignLists);
    }

    @Test
    public void syncRegistersOnceDownloadsEverythingAndUploadsTheDevice() throws Exception {
        TalvanixServer server = Host.sdkServer();
        synced(1);
        Host.await(() -> server.deviceData.containsKey(1));
        CampaignManager campaigns = ZumbsApp.getTalvanix().getBrainManager().getCampaignManager();
        assertEquals(3, campaigns.getPoints().size());
        assertEquals(2, campaigns.getZones().size());
        assertEquals("Android", server.deviceData.get(1).get("os").getAsString());
        // the next start of the app reuses the stored credentials
        RuntimeEnvironment.getApplication().onCreate();
        synced(2);
        assertEquals(1, Collections.frequency(server.requests, "POST /v2.0/devices/register"));
        assertEquals(2, Collections.frequency(server.requests, "POST /oauth2/access_token"));
        // a push message with content-available syncs again
        Bundle push = new Bundle();
        push.putString(Constants.GCM.KEY_DATA, "{\"content-available\": true}");
        ZumbsApp.getTalvanix().receivedGoogleCloudMessage(push);
        synced(3);
    }

    private static final double[] BORN = { 39.5703, 2.6471 };

    @Test
    public void enteringAZoneWarnsOfBluetoothUntilTheWarningIsDismissed() throws Exception {
        BluetoothAdapter.getDefaultAdapter().disable();
        synced(1);
        GeofenceManager geofences = ZumbsApp.getTalvanix().getBrainManager().getGeofenceManager();
        Host.await(geofences::isAvailable);
        Thread.sleep(1100);
        Host.position(BORN[0], BORN[1]);
        Host.runStartedServices();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification warning = shadowOf(notifications).getNotification(0);
        assertEquals("Activa el Bluetooth para recibir las ofertas del Born", shadowOf(warning).getContentText().toString());
        assertTrue(geofences.isInsideGeofence());
        warning.actions[0].actionIntent.send();
        Host.idle();
        assertEquals(null, shadowOf(notifications).getNotification(0));
        Host.position(39.7, 2.9);
        Host.runStartedServices();
        assertFalse(geofences.isInsideGeofence());
        Thread.sleep(1100);
        Host.position(BORN[0], BORN[1]);
        Host.runStartedServices();
        assertEquals(null, shadowOf(notifications).getNotification(0));
    }

    @Test
    public void withoutLocationServicesTheDialogAsksForThem() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Host.start();
        Host.await(() -> ShadowDialog.getLatestDialog() != null
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString().equals("Location services required"));
    }

    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    private static final Region REGION = new Region("Common m Region", Identifier.parse(UUID), null, null);

    /** The beacon radio: the SDK hears the zone's beacons once it is inside. */
    private static BeaconManager radio() throws Exception {
        synced(1);
        Host.await(ZumbsApp.getTalvanix().getBrainManager().getGeofenceManager()::isAvailable);
        Host.position(BORN[0], BORN[1]);
        Host.runStartedServices();
        BeaconManager radio = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        Host.await(() -> radio.getRangingNotifier() != null && radio.getMonitoringNotifier() != null);
        radio.getMonitoringNotifier().didEnterRegion(REGION);
        return radio;
    }

    private static void hear(BeaconManager radio, int[]... beacons) {
        List<Beacon> heard = new ArrayList<Beacon>();
        for (int[] b : beacons) {
            heard.add(new Beacon.Builder().setId1(UUID).setId2("" + b[0]).setId3("" + b[1]).setTxPower(-59).setRssi(b[2]).build());
        }
        radio.getRangingNotifier().didRangeBeaconsInRegion(heard, REGION);
        Host.idle();
    }

    @Test
    public void nearestBeaconGivesThePointAndLeavingAPointReportsItsVisit() throws Exception {
        BeaconManager radio = radio();
        Preferences prefs = ZumbsApp.getTalvanix().getDataStore();
        hear(radio, new int[] { 1, 1, -60 }, new int[] { 2, 1, -90 });
        assertEquals(1, prefs.getLastPointId());
        Thread.sleep(6100);
        hear(radio, new int[] { 1, 2, -55 }, new int[] { 1, 1, -75 });
        assertEquals(2, prefs.getLastPointId());
        TalvanixServer server = Host.sdkServer();
        Host.await(() -> server.visits.size() == 1);
        assertEquals(1, server.visits.get(0).get("point").getAsInt());
        radio.getMonitoringNotifier().didExitRegion(REGION);
        assertEquals(-1, prefs.getLastPointId());
    }
}
