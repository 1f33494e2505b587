/*
 * Shared static helpers for the SDK tests, all working on the app's Talvanix instance and Host's
 * stub server. synced and push drive and observe the campaign sync. radio moves the device into
 * the zone and returns the beacon manager once both of its notifiers exist. hear then feeds one
 * scan to the ranging notifier, so radio must be called first. mensaje reads the dialog on top.
 */
package io.talvanix.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.velbelor.zumbs.Host;
import com.velbelor.zumbs.ZumbsApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TalvanixServer;

/**
 * What the SDK's tests share: the sync against the campaign server, a push message, and the
 * beacon radio, whose reports a test hands to the SDK's own notifiers.
 */
public abstract class Radio {

    /**
     * Latitude and longitude handed to Host.position to put the device in the Born zone.
     */
    static final double[] BORN = { 39.5703, 2.6471 };
    static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    /**
     * Only the UUID is set, with null major and minor, so every beacon hear builds falls in it.
     * The same object goes to the enter, exit and ranging callbacks.
     */
    static final Region REGION = new Region("Common m Region", Identifier.parse(UUID), null, null);

    /** Waits for the sync that lists the campaigns for that many times. */
    static void synced(int campaignLists) throws InterruptedException {
        TalvanixServer server = Host.sdkServer();
        // Counts exact "GET /v2.0/campaigns" entries, so pass the running total since the test
        // began: after two syncs, the next wait is synced(3).
        Host.await(() -> Collections.frequency(server.requests(), "GET /v2.0/campaigns") == campaignLists);
    }

    /** A push message with content-available, as the app hands it to the SDK. */
    static void push() {
        Bundle push = new Bundle();
        // Only the content-available flag is sent; SdkJobsTest shows this alone brings another
        // sync.
        push.putString(Constants.GCM.KEY_DATA, "{\"content-available\": true}");
        ZumbsApp.getTalvanix().receivedGoogleCloudMessage(push);
    }

    /** The device walks into the Born zone, and the SDK's beacon region there is entered. */
    static BeaconManager radio() throws Exception {
        // Moving the device counts only once the geofence manager is available.
        Host.await(ZumbsApp.getTalvanix().getBrainManager().getGeofenceManager()::isAvailable);
        Host.position(BORN[0], BORN[1]);
        Host.runStartedServices();
        BeaconManager radio = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        // Both notifiers are null until the SDK starts beacon work, so calling them earlier would
        // throw.
        Host.await(() -> radio.getRangingNotifier() != null && radio.getMonitoringNotifier() != null);
        radio.getMonitoringNotifier().didEnterRegion(REGION);
        return radio;
    }

    /** One scan: each beacon as {major, minor, rssi}. */
    static void hear(BeaconManager radio, int[]... beacons) {
        List<Beacon> heard = new ArrayList<Beacon>();
        for (int[] b : beacons) {
            // Major and minor go in as decimal strings. Tx power is fixed at -59, so only the rssi
            // separates beacons; for example, -60 is nearer than -90.
            heard.add(new Beacon.Builder().setId1(UUID).setId2("" + b[0]).setId3("" + b[1]).setTxPower(-59).setRssi(b[2]).build());
        }
        radio.getRangingNotifier().didRangeBeaconsInRegion(heard, REGION);
        // Idling after each scan lets assertions made right after hear see the SDK's reaction.
        Host.idle();
    }

    /** Whether the dialog on top shows this message. */
    static boolean mensaje(String texto) {
        // The instanceof check gives false when no dialog, or a non-alert dialog, is on top.
        // String.valueOf turns a null message into "null" instead of throwing.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texto.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
    }
}
