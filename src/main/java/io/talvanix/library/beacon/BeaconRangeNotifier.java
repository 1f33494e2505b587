/*
 * Receives ranging results and passes them to the brain manager. An empty scan while outside any
 * geofence decrements a counter, and any other scan resets it. Every result set, empty or not,
 * then goes to the campaign manager.
 */
package io.talvanix.library.beacon;

import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.util.Logger;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconRangeNotifier implements RangeNotifier {
    private final BrainManager brainManager;

    public BeaconRangeNotifier(BrainManager brainManager) {
        this.brainManager = brainManager;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        Logger.info("RangeBeaconNotifier", "didRangeBeaconsInRegion."
                + "Region: " + region.getId1() + "." + region.getId2() + "." + region.getId3());

        // Both conditions are needed: an empty scan inside a geofence resets the counter instead
        // of decrementing it.
        if (beacons.size() == 0 && !brainManager.getGeofenceManager().isInsideGeofence()) {
            
            brainManager.decrementNotGeofenceBeaconScan();
        } else
        brainManager.resetNotGeofenceBeaconsScan();
        
        brainManager.getCampaignManager().processBeaconsListened(beacons, region);
    }
}
