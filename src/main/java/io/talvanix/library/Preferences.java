/*
 * Persists library state in three private SharedPreferences files: session values, social login
 * values and cached point/zone maps. The stores and their editors are static fields set by the
 * constructor, so all instances share them. Each setter commits synchronously. Stored dates are
 * parsed with the date format from the Talvanix singleton's config. isServerCallDue and isStale
 * compare such dates with the current time in whole minutes.
 */
package io.talvanix.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;

import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.model.BeaconInfo;
import io.talvanix.library.model.DeviceInfo;
import io.talvanix.library.model.Point;
import io.talvanix.library.model.Zone;
import io.talvanix.library.util.AppUtils;

import java.text.ParseException;
import java.util.Date;

public class Preferences {

    /**
     * Static, so constructing another instance rebinds these stores and editors for every existing
     * instance too.
     */
    private static SharedPreferences sessionPrefs;
    private static SharedPreferences.Editor sessionEditor;

    private static SharedPreferences socialPrefs;
    private static SharedPreferences.Editor socialEditor;

    private static SharedPreferences memoryPrefs;
    private static SharedPreferences.Editor memoryEditor;

    public Preferences(Context context) {
        sessionPrefs = context.getSharedPreferences("application-session", Context.MODE_PRIVATE);
        sessionEditor = sessionPrefs.edit();

        socialPrefs = context.getSharedPreferences("social-session", Context.MODE_PRIVATE);
        socialEditor = socialPrefs.edit();

        memoryPrefs = context.getSharedPreferences("memory-data", Context.MODE_PRIVATE);
        memoryEditor = memoryPrefs.edit();

        // The last beacon value and last point ID never survive construction; the stored beacon
        // date is left in place.
        clearBeaconState();
    }

    public void clearBeaconState() {
        sessionEditor.remove("application-lastBeaconValue");
        sessionEditor.remove("application-lastPointID");
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // throughout this class.
        sessionEditor.commit();
    }

    public void setLastPointId(int pointId) {
        sessionEditor.putInt("application-lastPointID", pointId);
        sessionEditor.commit();
    }

    public void saveMemoryPoints(SparseArray<Point> points) {
        // Removing first means a null or empty map leaves no stale entry; only a non-empty map is
        // written back.
        memoryEditor.remove("memory-points");

        if (points != null && points.size() > 0) {
            Gson gson = new Gson();
            // The TypeToken subclass supplies the generic type; without it Gson would see only a
            // raw SparseArray and lose the Point element type.
            PointListType pointListType = new PointListType(this);
            String json = gson.toJson(points, pointListType.getType());

            memoryEditor.putString("memory-points", json);
        }
        memoryEditor.commit();
    }

    public void saveDeviceInfo(DeviceInfo deviceInfo) {
        Gson gson = new Gson();
        sessionEditor.putString("application-deviceInfo", gson.toJson(deviceInfo));
        sessionEditor.commit();
    }

    public void saveLastBeaconValue(BeaconInfo beacon) {
        if (beacon != null) {
            // A null beacon changes nothing; the value and its timestamp are written together in
            // one commit.
            sessionEditor.putString("application-lastBeaconValue", beacon.toJsonObject().toString());
            sessionEditor.putString("application-lastBeaconsDate", AppUtils.getNowString());
            sessionEditor.commit();
        }
    }

    public void setBeaconErrorCount(int count) {
        sessionEditor.putInt("application-countBeaconErrors", count);
        sessionEditor.commit();
    }

    public void setFirstRun(boolean isFirstRun) {
        sessionEditor.putBoolean("application-isFirstRun", isFirstRun);
        sessionEditor.commit();
    }

    public void setCustomerId(String customer) {
        sessionEditor.putString("application-customer-id", customer);
        sessionEditor.commit();
    }

    public void setTwitterLookUp(boolean isTwitterLookUp) {
        socialEditor.putBoolean("social-twitterLookUp", isTwitterLookUp);
        socialEditor.commit();
    }

    public void setTwitterAccessTokenKey(String accessTokenKey) {
        socialEditor.putString("social-twitterAccessTokenKey", accessTokenKey);
        socialEditor.commit();
    }

    public void setTwitterAccessTokenSecret(String accessTokenSecret) {
        socialEditor.putString("social-twitterAccessTokenSecret", accessTokenSecret);
        socialEditor.commit();
    }

    public void setShowBtNotificationAgain(Boolean btAgain) {
        sessionEditor.putBoolean("show-bt-notification-again", btAgain);
        sessionEditor.commit();
    }

    public boolean shouldShowBtNotificationAgain() {
        // Defaults to true until a value has been stored.
        return sessionPrefs.getBoolean("show-bt-notification-again", true);
    }

    public boolean isFirstRun() {
        // Reports true until setFirstRun(false) has been committed.
        return sessionPrefs.getBoolean("application-isFirstRun", true);
    }

    public String getCustomerId() {
        return sessionPrefs.getString("application-customer-id", null);
    }

    public Date getLastBeaconsDate() {
        String strDate = sessionPrefs.getString("application-lastBeaconsDate", "");
        Date date = null;
        // When no date is stored this returns null; a string the configured format cannot parse is
        // printed and also yields null.
        if (!TextUtils.isEmpty(strDate)) {
            try {
                if (!strDate.equals("")) {
                    // Parsing uses the date format from the config of the Talvanix singleton,
                    // so that instance must already exist.
                    BrainManager brainManager = Talvanix.getInstance().getBrainManager();
                    date = brainManager.getConfig().getDateFormat().parse(strDate);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        return date;
    }

    public BeaconInfo getLastBeaconValue() {

        String s = sessionPrefs.getString("application-lastBeaconValue", null);
        // BeaconInfo.parse is called only when a value was stored; otherwise the result is null.
        if (s != null)
            return BeaconInfo.parse(s);

        return null;
    }

    public int getLastPointId() {
        // Returns -1 when no ID is stored, which is always the case right after construction.
        return sessionPrefs.getInt("application-lastPointID", -1);
    }

    public int getBeaconErrorCount() {
        return sessionPrefs.getInt("application-countBeaconErrors", 0);
    }

    public DeviceInfo getDeviceInfo() {
        String deviceInfo = sessionPrefs.getString("application-deviceInfo", null);
        // Rebuilds the object from the JSON string written by saveDeviceInfo, or returns null if
        // none was saved.
        return deviceInfo != null ? new DeviceInfo(deviceInfo) : null;
    }

    public boolean isTwitterLookUp() {
        return socialPrefs.getBoolean("social-twitterLookUp", false);
    }

    public String getTwitterAccessTokenKey() {
        return socialPrefs.getString("social-twitterAccessTokenKey", null);
    }

    public String getTwitterAccessTokenSecret() {
        return socialPrefs.getString("social-twitterAccessTokenSecret", null);
    }

    public void saveMemoryZones(SparseArray<Zone> zones) {
        // Same remove-then-write pattern as saveMemoryPoints, using ZoneListType to keep the Zone
        // element type.
        memoryEditor.remove("memory-zones");

        if (zones != null && zones.size() > 0) {
            Gson gson = new Gson();
            ZoneListType zoneListType = new ZoneListType(this);
            String json = gson.toJson(zones, zoneListType.getType());
            memoryEditor.putString("memory-zones", json);
        }
        memoryEditor.commit();
    }

    /**
     * The string must match the config date format; otherwise getLastCallServer fails to parse it
     * and returns null.
     */
    public void setLastCallServer(String dateServer) {
        sessionEditor.putString("application-lastCallServer", dateServer);
        sessionEditor.commit();
    }

    public Date getLastCallServer() {
        Date date = null;
        String strDate = sessionPrefs.getString("application-lastCallServer", "");
        if (!TextUtils.isEmpty(strDate)) {

            try {
                BrainManager brainManager = Talvanix.getInstance().getBrainManager();
                date = brainManager.getConfig().getDateFormat().parse(strDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Due when no parseable date is stored or more than 24 whole minutes have passed. For example,
     * 24 min 59 s truncates to 24 and is not due, while 25 min is due. Any exception makes it
     * return false.
     */
    public boolean isServerCallDue() {
        try {

            Date currentDate = AppUtils.getCurrentDate();
            Date lastCallDate = getLastCallServer();
            int limit = 24;
            if (lastCallDate == null) {
                return true;
            }

            // diff is the time elapsed since the stored date; diff / 60000 gives whole minutes,
            // e.g. 1,800,000 ms gives 30.
            long diff = currentDate.getTime() - lastCallDate.getTime();
            long min = (diff / 60000);

            if ((int) min > limit) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * True only for a non-null date more than 5 whole minutes old. For example, 5 min 59 s gives 5
     * and is not stale. A null or future date gives false, as does any exception.
     */
    public boolean isStale(Date date) {
        try {
            Date currentDate = AppUtils.getCurrentDate();
            if (date != null) {
                long diff = currentDate.getTime() - date.getTime();
                long min = (diff / 60000);
                if ((int) min > 5) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

}
