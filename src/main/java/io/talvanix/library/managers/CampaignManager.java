/*
 * Keeps the campaigns, points and zones received for the app and turns beacon scans into campaign
 * deliveries. Each scan picks the nearest beacon and maps it through its key to a point. On a
 * point change, packages for campaigns of the old point move to a trash map and packages for the
 * new point become pending. verifyCampaigns is called repeatedly and moves each pending package
 * through its states using timers, proximity checks, triggers and a server authorization call.
 * Authorized campaigns are queued as fresh packages and then either launched or announced by
 * notification. executeCampaign then steps through secondary triggers and actions, and completing
 * one campaign resumes the next queued package that is waiting in the background.
 */
package io.talvanix.library.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.gson.JsonObject;
import com.octo.android.robospice.persistence.exception.SpiceException;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.Preferences;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.StatesInterface;
import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.model.BeaconInfo;
import io.talvanix.library.model.Campaign;
import io.talvanix.library.model.DataPackage;
import io.talvanix.library.model.NFC;
import io.talvanix.library.model.Point;
import io.talvanix.library.model.Zone;
import io.talvanix.library.util.AppUtils;
import io.talvanix.library.util.Logger;
import io.talvanix.library.ws.BundleListener;
import io.talvanix.library.ws.WsManager;
import io.talvanix.library.ws.config.ServerConfig;
import io.talvanix.library.ws.config.ServerConfig.ExtraKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

public class CampaignManager implements StatesInterface {

    Handler                                handler;
    private Context                        context;
    /**
     * Points keyed by their order value, which is the id used by every point lookup and link in
     * this class.
     */
    private SparseArray<Point>             points;
    private SparseArray<Campaign>          campaigns;
    private SparseArray<NFC>               nfcs;

    private SparseArray<Zone>              zones;
    /**
     * Ids of zones reported as entered, with no repeats; used by collectActiveTags only while
     * geofencing is available.
     */
    private ArrayList<Integer>             enteredZoneIds;
    /**
     * Zone id to point ids; the link and read methods lock on this object, and the same pair can
     * be stored more than once.
     */
    private ArrayListMultimap<Integer, Integer> zonePoints;
    /**
     * Beacon key to point id; mapKeyToPoint only stores ids of points already added, so the
     * unboxing in getPointByKey always gets a value.
     */
    private HashMap<String, Integer>       pointIdsByKey;
    /**
     * Point id to campaign ids; linkCampaignPoint fills it together with campaignPoints, which
     * holds the same links in the other direction.
     */
    private ArrayListMultimap<Integer, Integer> pointCampaigns;
    private ArrayListMultimap<Integer, Integer> campaignPoints;
    /**
     * Time the current point was entered; it stays null until the first point change, and
     * saveGeographicalData reads it without a null check.
     */
    private Date                           lastGeoTime;
    private BrainManager                   brainManager;
    /**
     * Package being run in the foreground; set, clear and the null check lock on this manager.
     */
    private DataPackage                    currentPackage;
    /**
     * Appends on every visit without checking, so one id can appear several times.
     */
    private ArrayList<Integer>             visitedPointIds;

    /**
     * Packages for campaigns of the current point, keyed by campaign id; a timestamp of 0 marks a
     * package that has not been trashed.
     */
    private final SparseArray<DataPackage> pendingPackages;
    /**
     * Packages whose point was left, stamped with the time they were moved; verifyCampaigns
     * discards or revives them once they are older than 30 seconds.
     */
    private final SparseArray<DataPackage> trashedPackages;

    /**
     * Packages waiting to run, with no two entries that isSameAs reports as equal.
     */
    private ArrayList<DataPackage>         queuedPackages;

    private Talvanix                    talvanix = Talvanix.getInstance();
    /**
     * Codes from AppUtils.packageCode for packages whose notification is still shown, so that
     * resume and launchFromNotification can clear it.
     */
    private ArrayList<Integer>             notifiedCampaignIds;

    /**
     * Every collection starts empty and there is no current package; the context comes from the
     * brain manager.
     */
    public CampaignManager(BrainManager brainManager) {
        this.brainManager = brainManager;
        this.context = brainManager.getApplicationContext();
        this.points = new SparseArray<Point>();
        this.campaigns = new SparseArray<Campaign>();
        this.nfcs = new SparseArray<NFC>();

        this.zones = new SparseArray<Zone>(0);
        this.enteredZoneIds = new ArrayList<Integer>(0);
        this.zonePoints = ArrayListMultimap.create();
        this.pointIdsByKey = new HashMap<String, Integer>();
        this.pointCampaigns = ArrayListMultimap.create();
        this.campaignPoints = ArrayListMultimap.create();
        this.visitedPointIds = new ArrayList<Integer>();

        this.pendingPackages = new SparseArray<DataPackage>();
        this.trashedPackages = new SparseArray<DataPackage>();
        this.queuedPackages = new ArrayList<DataPackage>();
        this.notifiedCampaignIds = new ArrayList<Integer>();

        this.handler = new Handler();
        this.clearCurrentPackage();
    }

    /**
     * Returns null for a null key, an empty or missing map, or an unknown key; otherwise returns
     * the point stored for the mapped id, which is still null if that id is not in points.
     */
    public Point getPointByKey(String pointKey) {
        if (pointKey == null) {
            return null;
        } else if (pointIdsByKey == null) {
            return null;
        } else if (pointIdsByKey.size() <= 0) {
            return null;
        } else if (pointIdsByKey.containsKey(pointKey) == false) {
            return null;
        } else {
            int pointId = pointIdsByKey.get(pointKey);
            if (points == null) {
                return null;
            } else {
                return getPoint(pointId);
            }
        }
    }

    /**
     * The REMOVE request is queued before the geofence manager's list is cleared; afterwards the
     * zone data here is dropped. Points and campaigns are left as they are.
     */
    public void clearZones() {
        GeofenceManager geofenceManager = brainManager.getGeofenceManager();
        geofenceManager.queueRequest(Constants.GeofenceAction.REMOVE);
        geofenceManager.clearGeofences();
        this.zones.clear();
        this.enteredZoneIds.clear();
        this.zonePoints.clear();
    }

    /**
     * Unknown zone ids are ignored, and marking the same zone twice stores it once.
     */
    public void  markZoneEntered(int zoneId){
        if(this.hasZone(zoneId)){
            if(this.enteredZoneIds.contains(zoneId) == false ){
                this.enteredZoneIds.add(zoneId);
            }
        }
    }

    /**
     * Both the zone and the point must already exist, or nothing is linked.
     */
    public void linkZonePoint(int zoneId, int pointId){
        synchronized (this.zonePoints){
            if(this.hasZone(zoneId) && this.hasPoint(pointId)){
                this.zonePoints.put(zoneId, pointId);
            }
        }
    }

    /**
     * Looks in pending first and then in trash; if neither map holds the id, the call only logs.
     * The trash lookup also runs under the pending lock.
     */
    public void setCampaignState(int campaignId, Constants.ActionState state) {
        Logger.warn("Campaign Manager", "New state campaign: " + campaignId + "; State: " + state);
        if (this.pendingPackages != null) {
            synchronized (this.pendingPackages) {
                DataPackage dataPack = this.pendingPackages.get(campaignId);
                if (dataPack == null) {
                    dataPack = this.trashedPackages.get(campaignId);
                }
                if (dataPack != null) {
                    dataPack.setState(state);
                }
            }
        }
    }

    /**
     * Locks on this manager, the same lock used by clearCurrentPackage and hasCurrentPackage.
     */
    public void setCurrentPackage(DataPackage dataPack) {
        synchronized (this){
            this.currentPackage = dataPack;
        }
    }

    /**
     * The point must be added first; mapping a key again overwrites its earlier point.
     */
    public void mapKeyToPoint(String key, int pointId){
        if(this.hasPoint(pointId)){
            this.pointIdsByKey.put(key, pointId);
        }
    }

    /**
     * A stored error count acts as a tolerance for missed beacons. With the count at 3, empty
     * scans bring it to 2, 1 and 0, and the fourth empty scan resets the pending campaigns. When
     * the nearest beacon changes but the last beacon is still heard, the change is taken at once.
     * When the last beacon is not heard and the count is above 0, the count drops and the old
     * position is kept.
     */
    public void processBeaconsListened(Collection<Beacon> listenedBeacons, Region region) {
        // Value the count is refilled to each time the same nearest beacon is seen again.
        int beaconErrorAccuracy = 3;
        if (listenedBeacons == null) {
            //Nothing to do here
            return;
        }

        // The count is recorded before the early checks, so an empty scan reports zero.
        brainManager.setNumBeaconsListened(listenedBeacons.size());
        Preferences preferences = talvanix.getDataStore();
        Log.i("Campaign Manager", "processBeaconsListened: " + listenedBeacons.size());

        if (listenedBeacons.size() <= 0) {
            int beaconErrorCount = preferences.getBeaconErrorCount();
            if (beaconErrorCount > 0) {//Missing one beacon
                preferences.setBeaconErrorCount(beaconErrorCount - 1);
            } else {
                //Missing all beacons
                this.resetPendingCampaigns();
            }
        } else {
            BeaconInfo lastBeacon = preferences.getLastBeaconValue();
            BeaconInfo nearestBeacon = new BeaconInfo(this.findNearestBeacon(listenedBeacons));

            // The same nearest beacon as before only refills the tolerance; the point and
            // campaigns stay untouched.
            if(lastBeacon != null && lastBeacon.equals(nearestBeacon) ){
                preferences.setBeaconErrorCount(beaconErrorAccuracy);
            }else{
                int beaconErrorCount = preferences.getBeaconErrorCount();
                // With no stored beacon or a spent count, the new nearest beacon is taken without
                // this check.
                if (beaconErrorCount > 0 && lastBeacon != null) {
                    boolean listened = false;
                    for(Beacon beacon : listenedBeacons){
                        listened = lastBeacon.equals(new BeaconInfo(beacon));
                        if(listened){
                            break;
                        }
                    }
                    if(listened == false){
                        preferences.setBeaconErrorCount(beaconErrorCount - 1);
                        return;
                    }
                }
                // The new nearest beacon is saved even when no point is mapped to its key.
                preferences.saveLastBeaconValue(nearestBeacon);

                Logger.info("Campaign Manager", "processBeaconsListened: The last nearest iBeacon: " + nearestBeacon);
                Point point = this.getPointByKey(AppUtils.keyOf(nearestBeacon));
                if (point != null) {
                    int lastPointId = preferences.getLastPointId();
                    // Point orders are compared with the stored last point id; a negative stored
                    // id stands for no previous point.
                    if (point.getOrder() != lastPointId) {
                        // Sends the dwell time at the point being left before lastGeoTime is reset
                        // below.
                        if (lastPointId >= 0 && this.lastGeoTime != null) {
                            this.saveGeographicalData(lastPointId);
                        }
                        preferences.setLastPointId(point.getOrder());
                        Logger.warn("Campaign Manager", "QUe, he? a veure que surt: " + lastPointId + ", " + point.getOrder() + ", joquese:"+preferences.getLastPointId());
                        this.markPointVisited(point.getOrder());
                        // Campaigns are merged before lastGeoTime moves on, so the next point's
                        // dwell time starts only after the merge.
                        this.mergeCampaigns(lastPointId, point);
                        this.lastGeoTime = new Date();
                    }
                }
            }
        }
    }

    /**
     * Sorts a copy by ascending distance and returns the first entry; returns null for a null or
     * empty collection, which processBeaconsListened never passes here.
     */
    private Beacon findNearestBeacon(Collection<Beacon> beacons) {
        Beacon nearestBeacon = null;
        if (beacons == null) {
            return nearestBeacon;
        } else if (beacons.size() <= 0) {
            return nearestBeacon;
        } else {
            // The loops before and after the sort only log distances and the second and third
            // identifiers.
            for(Beacon beacon : beacons){
                Logger.debug("CampaignManager.processBeaconsListened","Beacons listened: " + beacon.getDistance() + ";" + beacon.getId2() + ";" + beacon.getId3() );
            }
            ArrayList<Beacon> sortedBeacons = new ArrayList<Beacon>();
            sortedBeacons.addAll(beacons);
            Collections.sort(sortedBeacons, new BeaconDistanceComparator());
            for(Beacon beacon : sortedBeacons){
                Logger.debug("CampaignManager.processBeaconsListened","Sorted beacons: " + beacon.getDistance() + ";" + beacon.getId2() + ";" + beacon.getId3() );
            }
            return sortedBeacons.get(0);
        }

    }

    /**
     * Example: old point campaigns [1,2,3] and new point campaigns [2,4]. Campaign 2 is dropped
     * from both lists, so its pending package stays untouched. Pending packages 1 and 3 move to
     * trash stamped with the current time. Campaign 4 gets a pending package with timestamp 0.
     */
    private void mergeCampaigns(int oldPointId, Point newPoint) {
        Log.w("Campaign Manager", "MergeCampaigns: " + oldPointId + " np:" + newPoint.getOrder() + " Dynamic campaigns size:" + pendingPackages.size());
        // Copies: the multimap's own lists would lose the links removed below.
        List<Integer> oldCampaigns = new ArrayList<Integer>(pointCampaigns.get(oldPointId));
        List<Integer> newCampaigns = new ArrayList<Integer>(pointCampaigns.get(newPoint.getOrder()));
        if (newCampaigns == null) {
            newCampaigns = new ArrayList<Integer>();
        }
        if (oldCampaigns == null) {
            oldCampaigns = new ArrayList<Integer>();
        }
        int newSize = newCampaigns.size();
        int oldSize = oldCampaigns.size();


        // Iterates over a copy because oldCampaigns shrinks inside the loop.
        Iterator<Integer> iter = new ArrayList<Integer>(oldCampaigns).iterator();
        int campaignId;
        while (iter.hasNext()) {
            campaignId = iter.next();
            if (newCampaigns.contains(campaignId)) {
                oldCampaigns.remove(new Integer(campaignId));//Removes by object
                newCampaigns.remove(new Integer(campaignId));
            }
        }
        Log.w("Campaign Manager", "Merge campaign before: " + newSize + " vs "+oldSize + " after: " + newCampaigns.size() + " vs "+oldCampaigns.size());
        //  OLD -> NEW
        DataPackage dataPack;
        // SparseArray indexes shift after a removal, so i is stepped back to revisit the same
        // slot.
        for (int i = 0; i < pendingPackages.size(); i++) {
            dataPack = this.pendingPackages.valueAt(i);
            if (oldCampaigns.contains(dataPack.getPackageId())) {
                dataPack.setTimestamp(new Date().getTime());
                this.trashedPackages.put(dataPack.getPackageId(), dataPack);
                this.pendingPackages.remove(dataPack.getPackageId());
                i--;

            }
        }

        //NEW -> LAST
        Campaign c;
        for (int id: newCampaigns) {
            c = campaigns.get(id);
            // Campaigns that are unknown or not yet started get no package, and are checked again
            // only at the next point change.
            if (c == null || AppUtils.isInFuture(c.getStartDate())) {
                Logger.warn("enqueueNewCampaigns", "Is future date");
                continue;
            }
            dataPack = new DataPackage();
            // A package recovered from trash keeps its state and counters; only new packages start
            // in WAITING_INIT.
            if (trashedPackages.get(id) != null) {
                dataPack = trashedPackages.get(id);
                this.trashedPackages.remove(id);
                Logger.warn("Campaign Manager", "Recover campaign from trash:" + id);
            } else {
                Logger.warn("enqueueNewCampaigns", "New campaign in queue:" + id);
                dataPack.setPackageId(id);
                // The duration field holds the point order here; executeCampaign later passes it
                // as the point id for the delivery call.
                dataPack.setDuration(newPoint.getOrder());
                dataPack.setState(Constants.ActionState.WAITING_INIT);
            }
            // Resetting to 0 marks the package as pending, which resetPendingCampaigns relies on.
            dataPack.setTimestamp(0);
            this.pendingPackages.put(id, dataPack);

        }
    }

    public Point getPoint(int pointId) {

        return points.get(pointId);
    }

    /**
     * Runs when every beacon is lost. It sends the dwell time of the last point and clears the
     * stored beacon state so the next scan starts fresh. Pending packages with timestamp 0 move to
     * trash stamped now. Packages revived from trash keep a non-zero timestamp and stay pending.
     * lastGeoTime is not cleared.
     */
    public void resetPendingCampaigns() {
        Preferences preferences = talvanix.getDataStore();
        if (preferences.getLastPointId() >= 0 && this.lastGeoTime != null) {
            this.saveGeographicalData(preferences.getLastPointId());
        }
        preferences.clearBeaconState();
        DataPackage dataPackage;
        long timestamp = new Date().getTime();
        for (int i = 0; i < pendingPackages.size(); i++) {
            dataPackage = pendingPackages.valueAt(i);
            if (dataPackage.getTimestamp() == 0) {//Not been moved to trash
                dataPackage.setTimestamp(timestamp);
                trashedPackages.put(dataPackage.getPackageId(), dataPackage);
                this.pendingPackages.remove(dataPackage.getPackageId());
                // Steps back because the removal shifts the remaining entries down.
                i--;
            }
        }

    }


    /**
     * In the background a notification replaces the action; in the foreground the action runs at
     * once.
     */
    private void executeOrNotify(DataPackage dataPack, Campaign c, ActionInterface action) {
        if (talvanix.isInBackground()) {
            //Notification
            this.notifyUser(c.getTitle(), dataPack);
        } else {
            action.execute();
        }
    }

    /**
     * The VERIFIED_WAITING_NOTIFICATION state tells resume to clear the notification and run the
     * package; the package code is recorded once.
     */
    private void notifyUser(String title, DataPackage dataPack) {
        this.brainManager.sendNotification(title, dataPack);
        dataPack.setState(Constants.ActionState.VERIFIED_WAITING_NOTIFICATION);
        int pId = AppUtils.packageCode(dataPack);
        if (this.notifiedCampaignIds.contains(pId) == false) {
            this.notifiedCampaignIds.add(pId);
        }
    }

    /**
     * A null package is ignored. An unknown campaign is only completed when it is the current
     * package, so that the queue moves on.
     */
    public void executeCampaign(DataPackage dataPack) {
        if (dataPack == null) {
            return;
        }
        Campaign c = this.campaigns.get(dataPack.getPackageId());
        if (c == null) {
            if (dataPack == this.currentPackage) {
                this.completeCampaign(dataPack);
            }
        } else {
            // The state is set to EXECUTING before any trigger or action runs, so callbacks that
            // fire during the run see it.
            dataPack.setState(Constants.ActionState.EXECUTING);
            Logger.warn("launchActions", "Campaign EXECUTING:" + c.getCampaignId());

            // A count of -1 selects the trigger phase, which runs before the first action.
            if (dataPack.getCount() == -1) {

                TriggerInterface trigger = null;
                // Walks the secondary triggers until one is not satisfied. Example with [A true, B
                // false, C]: the index goes 0 to 1 and stops at B. When all are true, trigger
                // stays on the last one and the delivery branch below runs.
                if (c.getSecondaryTriggers().size() > 0) {
                    int index = 0;
                    trigger = c.getSecondaryTriggers().get(index);
                    while (c.getSecondaryTriggers().size() > index && trigger.checkEvent()) {
                        index++;
                        if (c.getSecondaryTriggers().size() > index) {
                            trigger = c.getSecondaryTriggers().get(index);
                        }
                    }
                }

                // checkEvent is called again here. A non-request trigger is run as an action so it
                // can raise its event; an unsatisfied request trigger ends the campaign.
                if (trigger != null && trigger.checkEvent() == false) {
                    if (trigger.isRequest() == false) {
                        this.executeOrNotify(dataPack, c, (ActionInterface) trigger);
                    } else if (trigger.isRequest() == true) {
                        this.completeCampaign(dataPack);
                    }
                } else {
                    //Post delivery
                    dataPack.markStarted();
                    this.postCampaignDelivery(dataPack.getPackageId(), dataPack.getDuration());
                }
            }
            // Checked after the trigger block, so if that block leaves the count at zero or above,
            // the action at that index runs in the same call.
            if (dataPack.getCount() >= 0) {
                // A count past the last action means every action is done.
                if (dataPack.getCount() < c.getActions().size()) {
                    ActionInterface action = c.getActions().get(dataPack.getCount());
                    Logger.warn("launchActions", "Executing action:" + dataPack.getCount() + " (" + action.getClass().toString() + ")/" + c.getActions().size());

                    this.executeOrNotify(dataPack, c, action);
                } else {
                    Logger.warn("launchActions", "Campaign EXECUTED:" + c.getCampaignId());
                    this.completeCampaign(dataPack);
                }
            }
        }

    }


    /**
     * Sends operation 16 with the campaign id only, and only for ids of 0 or more;
     * DeliveryCallback only logs a failed result.
     */
    private void postCampaignDelivery(int campaignId, int pointId) {

        if (campaignId >= 0) {
            WsManager wsManager = brainManager.getWSManager();
            Bundle extras = new Bundle();
            extras.putInt(ExtraKeys.campaignId, campaignId);
            wsManager.sendOperation(16,
                extras, new DeliveryCallback(campaignId));
        }
    }

    /**
     * Called with the campaign's proximity value and compares it with the proximity of the last
     * saved beacon. With no saved beacon it returns false, which keeps WAITING_INIT campaigns from
     * advancing.
     */
    private boolean matchesCustomer(String customerId) {
        BeaconInfo beacon = this.talvanix.getDataStore().getLastBeaconValue();
        if (beacon == null) {
            return false;
        } else {
            return AppUtils.isWithinProximity(beacon.getProximity(), customerId);
        }
    }

    /**
     * The external browser is reached with an ACTION_VIEW intent flagged as an action activity,
     * started from the current activity if there is one and from the application context
     * otherwise. Without that setting the URL goes to the in-app web view.
     */
    private void openUrl(String url) {
        if (brainManager.getConfig().useExternalBrowser()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, true);

            intent.setData(Uri.parse(url));
            Activity activity = talvanix.getCurrentActivity();
            if (activity == null) {
                context.startActivity(intent);
            } else {
                activity.startActivity(intent);
            }
        } else {
            talvanix.launchWebView(url);
        }

    }

    /**
     * Removes every queued entry matching the package before picking the next one, so the finished
     * package cannot be picked again.
     */
    private void completeCampaign(DataPackage dataPack) {
        dataPack.setState(Constants.ActionState.EXECUTED);
        this.removeQueued(dataPack);
        this.executeNextQueued();
    }

    /**
     * Cancels any relaunch timer first, so an old retry cannot move the campaign back to
     * WAITING_INIT while authorization is pending. The new state is not handled by
     * verifyCampaigns, so no second request is sent. Operation 4 carries the customer id and
     * campaign id, and the listener is kept on the package.
     */
    public void requestAuthorization(DataPackage dataPack) {

        int campaignId = dataPack.getPackageId();
        if (dataPack.getTimer() != null) {
            dataPack.getTimer().cancel();
            dataPack.setTimer(null);
        }

        setCampaignState(campaignId, Constants.ActionState.WAITING_FOR_AUTHORIZATION);
        Logger.warn("Campaign Manager", "AfterTimeControl: Campaign WAITING_FOR_AUTHORIZATION:" + campaignId);

        dataPack.setListener(new AuthorizationCallback(campaignId));

        Bundle extras = new Bundle();
        extras.putString(ServerConfig.ExtraKeys.customerId,
            talvanix.getCustomerID());
        extras.putInt(ExtraKeys.campaignId, campaignId);
        brainManager.getWSManager().sendOperation(4,
            extras,
            dataPack.getListener());

    }

    /**
     * Replaces a campaign with the same id or adds a new one; returns false only for null.
     */
    public boolean addCampaign(Campaign campaign) {
        if (campaign == null) {
            return false;
        } else {
            if (this.campaigns.indexOfKey(campaign.getCampaignId()) >= 0) {
                int index = this.campaigns.indexOfKey(campaign.getCampaignId());
                this.campaigns.setValueAt(index, campaign);
            } else {
                this.campaigns.put(campaign.getCampaignId(), campaign);
            }

            return true;
        }
    }

    /**
     * Keyed by the point's order value, which other methods use as the point id.
     */
    public boolean addPoint(Point point) {
        if (point == null) {
            return false;
        } else {
            if (this.hasPoint(point.getOrder())) {
                int index = this.points.indexOfKey(point.getOrder());
                this.points.setValueAt(index, point);
            } else {
                this.points.put(point.getOrder(), point);
            }
            return true;
        }
    }

    /**
     * Replaces a zone with the same id or adds a new one; returns false only for null.
     */
    public boolean addZone(Zone zone) {
        if (zone == null) {
            return false;
        } else {
            if (this.hasZone(zone.getZoneId())) {
                int index = this.zones.indexOfKey(zone.getZoneId());
                this.zones.setValueAt(index, zone);
            } else {
                this.zones.put(zone.getZoneId(), zone);
            }
            return true;
        }
    }

    public void removeEnteredZone(int zoneId){
        // The cast selects removal by value rather than by index.
        this.enteredZoneIds.remove((Integer) zoneId);
    }

    @Override
    public void pause() {
        // do nothing
    }

    /**
     * Picks up the current package by state. Social actions out: nothing is done. Actions out, set
     * by openActionUrl: the current action is finished, or the campaign is completed if no action
     * is left. Waiting on a notification: the notification is cleared and the package runs. Any
     * other state: the current dialog is shown again.
     */
    @Override
    public void resume() {
        if (this.hasCurrentPackage() == false) {
            return;
        } else {
            DataPackage dataPack = this.currentPackage;
            Campaign campaign = this.getCurrentCampaign();
            int count;
            if (dataPack.getState() == Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT_SOCIAL) {
                return;
            } else if (dataPack.getState() == Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT) {
                count = dataPack.getCount();
                List<ActionInterface> actions = campaign.getActions();
                if (actions.size() > count) {
                    actions.get(count).finish();
                } else {
                    this.completeCampaign(dataPack);
                }

            } else if (dataPack.getState() == Constants.ActionState.VERIFIED_WAITING_NOTIFICATION) {
                // The count variable is reused to hold the package code.
                count = AppUtils.packageCode(dataPack);
                if (this.notifiedCampaignIds.contains(count)) {
                    this.brainManager.clearNotification(count);
                    // indexOf gives a position, so this removes by index.
                    this.notifiedCampaignIds.remove(this.notifiedCampaignIds.indexOf(count));
                }
                this.executeCampaign(dataPack);
            } else {

                this.reshowCurrentDialog();


            }


        }
    }

    /**
     * Only the point must exist; the campaign may be added later. Both multimaps get the link, so
     * point and campaign lookups agree.
     */
    public void linkCampaignPoint(int campaignId, int pointId){
        if(this.hasPoint(pointId)){
            this.campaignPoints.put(campaignId, pointId);
            this.pointCampaigns.put(pointId, campaignId);
        }
    }



    /**
     * The EXECUTING_WITH_ACTIONS_OUT state makes resume finish the action when the user returns;
     * nothing happens without a current package.
     */
    public void openActionUrl(String url) {
        if (this.currentPackage != null) {
            this.currentPackage.setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT);
            this.openUrl(url);
        }
    }

    public Zone getZone(int zoneId){
        return this.zones.get(zoneId);
    }

    /**
     * Returns the live array, so a caller's changes alter this manager's zones.
     */
    public SparseArray<Zone> getZones(){
        return this.zones;
    }

    /**
     * Returns the live array, so a caller's changes alter this manager's points.
     */
    public SparseArray<Point> getPoints(){
        return this.points;
    }

    /**
     * The package becomes current before it runs, which executeCampaign needs to complete a
     * package whose campaign is unknown.
     */
    public void launchCampaign(DataPackage packageToLaunch) {

        this.setCurrentPackage(packageToLaunch);
        Logger.warn("launchCampaign", "Launching campaign:" + packageToLaunch.getPackageId());
        this.executeCampaign(packageToLaunch);

    }

    /**
     * True as soon as one zone has no geofence; false when there are no zones.
     */
    public boolean hasUnassignedZone() {
        boolean hasUnassignedZones = false;
        for (int i = 0; i < this.zones.size(); i++) {
            if (this.zones.valueAt(i).getGeofence() == null) {
                hasUnassignedZones = true;
                break;
            }
        }
        return hasUnassignedZones;
    }

    /**
     * Uses the entered zones while geofencing is available and every known zone otherwise. Each
     * label of each linked point is reduced to its first segment by AppUtils.firstSegment. Tags
     * are kept in first-seen order with no repeats.
     */
    public ArrayList<String> collectActiveTags(){
        ArrayList<String>     tags                = new ArrayList<String>();
        List<Integer>         activeZoneIds       = null;
        Zone                  zone                = null;
        List<Integer>         pointIds            = null;
        Point                 point               = null;
        ArrayList<String>     labels              = null;
        String                tag                 = null;

        if(this.brainManager.getGeofenceManager().isAvailable()){
            // Cloning gives a snapshot, so zones entered or removed during the loop do not affect
            // it.
            activeZoneIds = (List<Integer>) this.enteredZoneIds.clone();
        }else{
            activeZoneIds = new ArrayList<Integer>();
            for(int i = 0; i < this.zones.size(); i++){
                activeZoneIds.add(this.zones.valueAt(i).getZoneId());
            }
        }
        for(int zoneId : activeZoneIds){

            zone = this.getZone(zoneId);
            if(zone != null){
                // Returns null for zone id 0 or a zone without linked points, and those are
                // skipped.
                pointIds = this.getPointsForZone(zoneId);
                if(pointIds != null){
                    for(int pointId : pointIds){
                        point = this.getPoint(pointId);
                        if(point !=null){
                            labels = point.getLabels();
                            if(labels != null){
                                for (String label : labels){
                                    tag = AppUtils.firstSegment(label);
                                    if (tags.contains(tag) == false){
                                        tags.add(tag);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return tags;
    }

    public void scheduleLaunch(DataPackage dataPack){
        // Each call creates its own Timer and runs the task once after 1000 ms.
        new Timer().schedule(new PackageSendTask(this, dataPack), 1000 );
    }

    /**
     * Works only for known campaigns. The queued instance of the same package is preferred, so
     * queue and current package share one object.
     */
    public void launchFromNotification(DataPackage dataPack) {
        if (this.campaigns.get(dataPack.getPackageId()) != null) {
            boolean found = false;
            Iterator<DataPackage> iter = this.queuedPackages.iterator();
            DataPackage packageToLaunch = dataPack;
            // Prefer the queued instance of the same package
            while (!found && iter.hasNext()) {
                DataPackage queued = iter.next();
                if (packageToLaunch.isSameAs(queued)) {
                    found = true;
                    packageToLaunch = queued;
                }
            }
            // The running package becomes EXECUTING_WAITING_IN_BACKGROUND, which executeNextQueued
            // looks for. Its visible step is dismissed: every secondary trigger that is also an
            // action while the count is negative, otherwise the current action.
            if (this.hasCurrentPackage() && !packageToLaunch.isSameAs(this.currentPackage)) {
                // Send the running campaign to the background
                int notificationId = AppUtils.packageCode(this.currentPackage);
                this.currentPackage.setState(Constants.ActionState.EXECUTING_WAITING_IN_BACKGROUND);
                Campaign campaign = this.campaigns.get(this.currentPackage.getPackageId());
                if (campaign != null) {
                    LinkedList<ActionInterface> actions = campaign.getActions();
                    int position = this.currentPackage.getCount();
                    if (position < 0) {
                        for (TriggerInterface trigger : campaign.getSecondaryTriggers()) {
                            if (trigger instanceof ActionInterface) {
                                ((ActionInterface) trigger).dismissInBackground();
                            }
                        }
                    } else if (position < actions.size()) {
                        actions.get(position).dismissInBackground();
                    }
                }
                // The running package's notification is cleared only if it was recorded as shown.
                int index = this.notifiedCampaignIds.indexOf(notificationId);
                if (index != -1) {
                    this.notifiedCampaignIds.remove(index);
                    this.brainManager.clearNotification(notificationId);
                }
            }
            Activity actionActivity = talvanix.getActionActivity();
            if (actionActivity != null) {
                actionActivity.finish();
            }
            // The package is made current before the foreground check, so it stays current when
            // the app is only brought forward.
            this.setCurrentPackage(packageToLaunch);
            // Runs at once only when in the foreground with a current activity; otherwise the
            // app's launch intent is started and the package is left current for later handling.
            if (!talvanix.isInBackground() && talvanix.getCurrentActivity() != null) {
                this.executeCampaign(packageToLaunch);
            } else {
                // Bring the app to the foreground
                String packageName = context.getPackageName();
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                launchIntent.setFlags(402653184);
                context.startActivity(launchIntent);
            }
        }
    }

    public boolean hasZone(int zoneId) {
        return this.zones.indexOfKey(zoneId) >= 0;
    }

    public boolean hasPoint(int pointId) {
        return this.points.indexOfKey(pointId) >= 0;
    }

    public void clearVisitedPoints() {
        this.visitedPointIds.clear();
    }

    /**
     * Appends without checking for repeats; isPointVisited only tests presence.
     */
    public void markPointVisited(int pointId) {
        this.visitedPointIds.add(pointId);
    }

    /**
     * Clears the visited points when the stored last beacons date counts as stale.
     */
    public void resetDailyIfNeeded() {
        Date lastBeaconsDate = this.talvanix.getDataStore().getLastBeaconsDate();
        if(this.talvanix.getDataStore().isStale(lastBeaconsDate)){
            this.clearVisitedPoints();
        }
    }

    public boolean isPointVisited(int pointId) {
        return this.visitedPointIds.contains(pointId);
    }

    public void clearCurrentPackage(){
        synchronized (this){
            this.currentPackage = null;
        }
    }

    public boolean hasCurrentPackage(){
        synchronized (this) {
            return this.currentPackage != null;
        }
    }

    public DataPackage getCurrentPackage() {
        return this.currentPackage;
    }

    /**
     * Reads currentPackage without a check, so callers must make sure a current package exists.
     */
    public Campaign getCurrentCampaign() {
        return this.campaigns == null ? null : this.campaigns.get(this.currentPackage.getPackageId());
    }

    /**
     * Pending packages are trashed first and the trash is then emptied. Pending packages with a
     * non-zero timestamp are kept. Points and zones are kept.
     */
    public void clearAll(){
        this.resetPendingCampaigns();
        this.campaignPoints.clear();
        this.campaigns.clear();
        this.pointCampaigns.clear();
        this.trashedPackages.clear();
    }

    public void verifyCampaigns() {
        // Builds a comma-separated list of pending ids, used only in the log line below.
        String c = "";
        for (int i = 0; i < this.pendingPackages.size(); i++) {
            c += this.pendingPackages.keyAt(i) + ",";
        }
        Logger.info("Campaign Manager", "verifyCampaigns lastPoint: " + this.talvanix.getDataStore().getLastPointId() + " -> " + c);
        DataPackage dataPack;
        int packageId;
        Campaign campaign;
        Constants.ActionState state;
        // Each pending package advances at most one step per call. WAITING_INIT goes to
        // WAITING_TIMER and a timer then sets ONTIME. ONTIME goes to WAITING_FOR_AUTHORIZATION
        // once the triggers hold. AUTHORIZED goes to scheduleCampaign.
        for (int i = 0; i < this.pendingPackages.size(); i++) {
            packageId = this.pendingPackages.keyAt(i);
            dataPack = this.pendingPackages.get(packageId);
            if (dataPack == null) {
                continue;
            }
            campaign = campaigns.get(packageId);
            if (campaign == null) {
                continue;
            }
            state = dataPack.getState();
            Logger.info("Campaign Manager", "Verifying campaign:" + packageId + "; State: " + state);

            switch(state) {
            case WAITING_INIT:
                // Leave-trigger campaigns stay in WAITING_INIT while pending; they are started
                // only from the trash loop below, after the point is left.
                if ( campaign.isLeaveTrigger() || !matchesCustomer(campaign.getProximity()) ) {
                    if (!campaign.isLeaveTrigger()) {
                        Log.w("Campaign Manager", "verifyng campaign: " + campaign.getCampaignId() + "check confitions:" + matchesCustomer(campaign.getProximity()));
                    }
                } else {
                    setCampaignState(campaign.getCampaignId(), Constants.ActionState.WAITING_TIMER);
                    // The campaign's priority is used as the delay in milliseconds before the
                    // state becomes ONTIME.
                    new Timer().schedule(new CampaignOnTimeTask(campaign), campaign.getPriority());
                }
                break;
            case ONTIME:
                if (areTriggersSatisfied(campaign.getTriggers(), campaign.getSecondaryTriggers())) {
                    requestAuthorization(dataPack);
                }  else if (campaign.isLeaveTrigger()) {
                    if (dataPack.getTimestamp() != 0) {
                        pendingPackages.remove(campaign.getCampaignId());
                        // Steps back because the removal shifts later entries down.
                        i--;
                    }
                }
                break;
            case AUTHORIZED:
                // When background delivery is not allowed, other campaigns stay AUTHORIZED until a
                // pass runs in the foreground; leave-trigger ones are dropped instead.
                if (campaign.isDeliverBackground()
                    || !talvanix.isInBackground()) {
                    this.scheduleCampaign(campaign.getCampaignId());
                } else {//Not bckground campaign. Wait to get active (resume)
                    if (campaign.isLeaveTrigger()) {
                        synchronized (this.pendingPackages) {
                            Timer timer = dataPack.getTimer();
                            if (timer != null) {
                                timer.cancel();
                            }
                            this.pendingPackages.remove(campaign.getCampaignId());
                            i--;
                        }
                    }
                }
                break;
            default:
                break;
            }

        }

        // deal with trashed campaigns
        long timenow = new Date().getTime();
        // Example: a package trashed at 100000 ms is kept at 125000 ms and handled at 131000 ms.
        // The handled package is removed and its timer cancelled. A leave-trigger campaign whose
        // triggers hold goes back to pending with its old timestamp and a new ONTIME timer.
        for (int i = 0; i < this.trashedPackages.size(); i++) {
            packageId = this.trashedPackages.keyAt(i);
            dataPack = this.trashedPackages.get(packageId);
            //Verificar timestamp
            if (dataPack.getTimestamp() + 30000 < timenow) { //  30 Seg.
                //Remove package
                this.trashedPackages.remove(packageId);
                Timer timer = dataPack.getTimer();
                if (timer != null) {
                    timer.cancel();
                }
                // Steps back because the removal shifts the remaining trash entries down.
                i--;
                campaign = campaigns.get(dataPack.getPackageId());

                if (campaign != null) {
                    Log.w("Campaign Manager", "Trashed campaign: "+campaign.getTitle());
                	if (campaign.isLeaveTrigger()
                            && areTriggersSatisfied(campaign.getTriggers(),campaign.getSecondaryTriggers())
                       ) {
                        this.pendingPackages.put(dataPack.getPackageId(), dataPack);
                        // The package is already back in pending, so setCampaignState finds it
                        // there.
                        setCampaignState(campaign.getCampaignId(), Constants.ActionState.WAITING_TIMER);
                        new Timer().schedule(new CampaignOnTimeTask(campaign), campaign.getPriority());
                        //Put again it in the pending
                    }
                }

            }
        }
    }

    /**
     * Nothing happens while the count is negative. When the count is past the last action,
     * executeCampaign completes the campaign.
     */
    public void reshowCurrentDialog() {
        DataPackage dataPack = this.currentPackage;
        if (dataPack != null) {
            Campaign campaign = this.getCurrentCampaign();
            int position = dataPack.getCount();
            if (position >= 0) {
                List<ActionInterface> actions = campaign.getActions();
                if (actions.size() > position) {
                    actions.get(position).reshowDialog();
                } else {
                    this.executeCampaign(dataPack);
                }
            }
        }
    }

    /**
     * Searches from the end of the queue back to index 0 for a package waiting in the background.
     * Example: with [A background, B authorized, C authorized], the search passes C and B and runs
     * A. Entries whose campaign is gone are removed and the search starts again. With no match,
     * the current package is cleared.
     */
    private void executeNextQueued() {
        if(this.queuedPackages.size() > 0){
            int index = this.queuedPackages.size() - 1;
            DataPackage nextInQueue = this.queuedPackages.get(index);

            while(index > 0 && nextInQueue.getState() != Constants.ActionState.EXECUTING_WAITING_IN_BACKGROUND){
                nextInQueue = this.queuedPackages.get(--index);
            }
            // Checked again because the loop also stops at index 0 when no entry matched.
            if(nextInQueue.getState() == Constants.ActionState.EXECUTING_WAITING_IN_BACKGROUND){
                Campaign c = this.campaigns.get(nextInQueue.getPackageId());
                if(c == null){
                    this.removeQueued(nextInQueue);
                    this.executeNextQueued();
                }else{
                    Logger.warn("executeCampaignsWaitingInQueue", "Campaign in QUEUE:" + c.getCampaignId());
                    this.setCurrentPackage(nextInQueue);
                    this.executeCampaign(nextInQueue);
                }
            }else{
                this.clearCurrentPackage();
            }

        }else{
            this.clearCurrentPackage();
        }
    }

    /**
     * Needs lastGeoTime to be set, which both callers check. The gap is in whole seconds and is
     * sent only above 5. Example: 4900 ms gives 4 and nothing is sent; 12300 ms gives 12 and
     * operation 17 is sent with the point id and the visit JSON.
     */
    private void saveGeographicalData(int currentPoint) {
        // Calculate time spent
        Date now = new Date();
        Date lastTime = lastGeoTime;
        long gap = (now.getTime() - lastGeoTime.getTime()) / 1000;
        Log.i("Campaign Manager", "Time between geographicals: " + gap);
        if ((long) 5 < gap) {
            JsonObject jsonObject = AppUtils.buildVisitJson(lastTime, now, currentPoint);
            Log.w("Campaign Manager", "saveGeographicalData " + jsonObject);
            WsManager wsManager = talvanix.getBrainManager().getWSManager();

            Bundle extras = new Bundle();
            extras.putInt(ExtraKeys.pointId, currentPoint);
            extras.putString(ExtraKeys.pointVisit, jsonObject.toString());
            wsManager.sendOperation(17, extras,
                new BundleListener());
        }
    }

    /**
     * Sets WAITING_AFTER_TIMER on the stored package, which verifyCampaigns does not handle. A
     * fresh AUTHORIZED package with the same id and duration is queued for the actual run.
     * Depending on whether something is current or the app is in the background, the fresh package
     * is either announced or launched.
     */
    private void scheduleCampaign(int campaignId) {
        Campaign c = campaigns.get(campaignId);
        if (c != null) {
            DataPackage dp = pendingPackages.get(campaignId);
            setCampaignState(campaignId, Constants.ActionState.WAITING_AFTER_TIMER);
            long time = c.getDeliveryValue();
            String unit = c.getDeliveryUnit();


            if (dp == null) {
                dp = trashedPackages.get(campaignId);
            }
            if (unit != null) {
                if (dp.getTimer() != null) {
                    dp.getTimer().cancel();
                }
                // Converts the delivery value to seconds; any other unit string is taken as
                // seconds. Example: 2 with "h" gives 7200 s, so a 7200000 ms timer later sets
                // WAITING_INIT for another delivery cycle.
                if (unit.equals("min")) {
                    time *= 60;
                } else if (unit.equals("h")) {
                    time *= 3600;
                } else if (unit.equals("day")) {
                    time *= 3600 * 24;
                }

                Timer timer = new Timer();
                // Without a unit no relaunch timer is set, so the campaign is not cycled again by
                // this method.
                timer.schedule(new VerifyRelaunchTask(campaignId), time * 1000);
                dp.setTimer(timer);
            }

            dp.setListener(null);
            if (dp != null) {
                DataPackage newDp = new DataPackage();
                newDp.setPackageId(campaignId);
                newDp.setState(Constants.ActionState.AUTHORIZED);
                newDp.setDuration(dp.getDuration());
                // queuePackage skips the package if an equal one is already queued.
                queuePackage(newDp);
                if (c.isLeaveTrigger()) {
                    if (dp.getTimestamp() != 0) {
                        synchronized (pendingPackages) {
                            Timer timer = dp.getTimer();
                            if (timer != null) {
                                timer.cancel();
                            }
                            pendingPackages.remove(c.getCampaignId());
                        }
                    }
                }
                // With a package already running or the app in the background, the user is
                // notified instead of interrupting.
                if (hasCurrentPackage() || talvanix.isInBackground()) {
                    notifyUser(c.getTitle(), newDp);
                } else {
                    this.launchCampaign(newDp);
                }

            }
        }

    }

    /**
     * The queue is created on first use; the package is appended only if no queued entry isSameAs
     * it.
     */
    private void queuePackage(DataPackage dp) {
        if (queuedPackages == null) {
            queuedPackages = new ArrayList<DataPackage>();
        }
        boolean added = false;
        Iterator<DataPackage> iter = this.queuedPackages.iterator();
        while (!added && iter.hasNext()) {
            added = dp.isSameAs(iter.next());
        }
        if (!added) {
            queuedPackages.add(dp);
        }
    }

    /**
     * Iterates over a copy so entries can be removed from the live queue; every matching entry is
     * removed.
     */
    private void removeQueued(DataPackage dp) {
        ArrayList<DataPackage> oldQueue = new ArrayList<DataPackage>(
            this.queuedPackages);
        Iterator<DataPackage> iter = oldQueue.iterator();
        DataPackage pack = null;
        while (iter.hasNext()) {
            pack = iter.next();
            if (pack.isSameAs(dp)) {
                queuedPackages.remove(pack);
            }
        }

    }

    /**
     * Receives the result of the delivery operation; onRequestSuccess passes the result on as a
     * Bundle.
     */
    private class DeliveryCallback extends BundleListener {

        private int campaignId;

        public DeliveryCallback(int campaignId) {
            super();
            this.campaignId = campaignId;
        }

        @Override
        public void handleBundle(Bundle responseBundle) {
            super.handleBundle(responseBundle);
            // A false result is only logged; the campaign's state is not changed.
            boolean success = responseBundle.getBoolean(ExtraKeys.postDeliveryCampaignResult);

            if (!success) {
                Logger.warn("Campaign Manager", "Post Delivery Request Error");
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            super.onRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }
    }

    /**
     * Handles the authorization reply for one campaign, found again by id in pending or trash when
     * the reply arrives.
     */
    private class AuthorizationCallback extends BundleListener {

        private int campaignId;

        public AuthorizationCallback(int campaignId) {
            this.campaignId = campaignId;
        }

        @Override
        public void handleBundle(Bundle responseBundle) {
            super.handleBundle(responseBundle);
            boolean allow = responseBundle
                .getBoolean(ExtraKeys.authorizationCampaignResult);
            int delay;
            DataPackage dp;
            // AUTHORIZED lets the next verifyCampaigns pass schedule the delivery.
            if (allow) {
                setCampaignState(campaignId, Constants.ActionState.AUTHORIZED);
            } else {
                Campaign c = campaigns.get(campaignId);
                // A denied leave-trigger campaign is dropped from pending rather than retried.
                if (c != null && c.isLeaveTrigger()) {
                    pendingPackages.remove(c.getCampaignId());
                } else {

                    delay = responseBundle
                        .getInt(ExtraKeys.authorizationCampaignTime);

                    // The delay is in seconds, and -1 means no retry, so the package stays
                    // WAITING_FOR_AUTHORIZATION. A 0 is raised to 1, so the retry fires after 1000
                    // ms.
                    if (delay != -1) {
                        if (delay == 0) {
                            delay = 1;
                        }
                        dp = pendingPackages.get(campaignId);

                        if (dp == null) {
                            dp = trashedPackages.get(campaignId);
                        }
                        if (dp != null) {
                            // The timer is kept on the package so requestAuthorization and the
                            // trash cleanup can cancel it.
                            Timer timer = new Timer();
                            timer.schedule(new VerifyRelaunchTask(
                                campaignId), (delay) * 1000);
                            dp.setTimer(timer);
                        }
                    }
                }

            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            super.onRequestFailure(spiceException);
            // A failed request puts the campaign back to WAITING_INIT, so a later verifyCampaigns
            // pass can ask again; leave-trigger campaigns are dropped instead.
            setCampaignState(campaignId, Constants.ActionState.WAITING_INIT);
            Campaign c = campaigns.get(campaignId);
            if (c != null && c.isLeaveTrigger()) {
                pendingPackages.remove(c.getCampaignId());
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleBundle((Bundle) result);
        }
    }

    /**
     * Returns a copy made under the lock, or null for zone 0, an empty map or a zone with no
     * points.
     */
    private List<Integer> getPointsForZone(int zoneId) {
        synchronized(this.zonePoints){
            List<Integer> resultList = null;
            if (zoneId != 0 && this.zonePoints != null && this.zonePoints.size() > 0 && this.zonePoints.containsKey(zoneId)) {
                resultList = new ArrayList<Integer>(this.zonePoints.get(zoneId));
            }
            return resultList;
        }
    }

    /**
     * Runs on its Timer thread and only sets ONTIME; the next verifyCampaigns pass acts on it.
     */
    private class CampaignOnTimeTask extends TimerTask {

        private Campaign campaign;

        public CampaignOnTimeTask(Campaign campaign) {
            this.campaign = campaign;
        }

        @Override
        public void run() {
            setCampaignState(campaign.getCampaignId(), Constants.ActionState.ONTIME);
            Logger.warn("Campaign Manager", "AfterTimeControl: Campaign ONTIME:" + campaign.getCampaignId());
        }

    }

    /**
     * Every primary trigger must hold. A secondary trigger blocks only when it is unsatisfied and
     * of request type; other unsatisfied secondaries are left to executeCampaign. Empty lists give
     * true.
     */
    private boolean areTriggersSatisfied(ArrayList<TriggerInterface> primaryTriggers,
                                         ArrayList<TriggerInterface> secondaryTriggers) {

        for (TriggerInterface trigger : primaryTriggers) {
            if (!trigger.checkEvent()) {
                return false;
            }
        }
        for (TriggerInterface trigger : secondaryTriggers) {
            if (!trigger.checkEvent() && trigger.isRequest()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the campaign to WAITING_INIT so verifyCampaigns checks proximity and timing again.
     */
    private class VerifyRelaunchTask extends TimerTask {

        private int campaignId;

        public VerifyRelaunchTask(int campaignId) {
            this.campaignId = campaignId;
        }

        @Override
        public void run() {

            setCampaignState(campaignId, Constants.ActionState.WAITING_INIT);
            Logger.warn("Campaign Manager", "AfterTimeVerifyCampaign: Relaunch campaign after wait time for verify:" + campaignId);
        }
    }

    /**
     * Orders beacons by ascending distance; Double.compare keeps NaN distances in a consistent
     * order.
     */
    private class BeaconDistanceComparator implements Comparator<Object> {

        public int compareDistance(Beacon b1, Beacon b2) {
            return Double.compare(b1.getDistance(), b2.getDistance());
        }

        @Override
        public int compare(Object object1, Object object2) {
            return this.compareDistance((Beacon) object1, (Beacon) object2);
        }

    }
}
