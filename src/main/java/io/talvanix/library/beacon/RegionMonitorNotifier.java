/*
 * Handles region monitoring events. Entering a region starts ranging in it through the brain
 * manager. Leaving a region resets pending campaigns and stops ranging there. A determined state
 * is only logged.
 */
package io.talvanix.library.beacon;

import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.util.Logger;

import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class RegionMonitorNotifier implements MonitorNotifier {
    private final BrainManager brainManager;

    public RegionMonitorNotifier(BrainManager brainManager) {
        this.brainManager = brainManager;
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Logger.warn("MonitorBeaconNotifier", "didDetermineStateForRegion."
                + "Region: " + region.getId1() + "." + region.getId2() + "." + region.getId3());


    }

    @Override
    public void didEnterRegion(Region region) {

        // Ranging is tied to region entry, so BeaconRangeNotifier receives results for this region
        // from here until its exit.
        brainManager.startRangingBeaconsInRegion(region);

        Logger.warn("MonitorBeaconNotifier", "didEnterRegion."
                + "Region: " + region.getId1() + "." + region.getId2() + "." + region.getId3());
    }

    @Override
    public void didExitRegion(Region region) {

        // Leaving a region clears pending campaigns in addition to stopping ranging there.
        brainManager.getCampaignManager().resetPendingCampaigns();
        brainManager.stopRangingBeaconsInRegion(region);

        Logger.warn("MonitorBeaconNotifier", "didExitRegion."
                + "Region: " + region.getId1() + "." + region.getId2() + "." + region.getId3());
    }
}
