/*
 * Holds one beacon sighting as a UUID, major, minor and a coarse proximity level. It is built
 * either from an AltBeacon Beacon or from a JSON object with the keys UUID, major, minor and
 * proximity. toJsonObject writes those same four keys, so its output can be fed back through
 * parse. Equality covers the beacon's identity only.
 */
package io.talvanix.library.model;

import android.util.Log;

import com.google.gson.JsonObject;

import org.altbeacon.beacon.Beacon;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconInfo {

    private String uuid;
    private int minor;
    private int major;
    private int proximity;

    /**
     * Reads the first identifier as a string and the next two as ints, then buckets the estimated
     * distance from getDistance.
     */
    public BeaconInfo(Beacon beacon) {
        uuid = beacon.getId1().toString();
        major = beacon.getId2().toInt();
        minor = beacon.getId3().toInt();
        double distance = beacon.getDistance();
        // Map the estimated distance to a proximity level of 1, 2 or 3
        if (distance <= 5) {
            proximity = 1;
        } else {
            // Example: a distance of 3.2 gives 1, 12 gives 2 and 40 gives 3; exactly 5 gives 1 and
            // exactly 25 gives 2.
            if (distance <= 25 & distance > 5) {
                proximity = 2;
            } else {
                proximity = 3;
            }
        }
    }

    /**
     * Throws JSONException when any of the four keys is missing or cannot be converted.
     */
    public BeaconInfo(JSONObject obj) throws JSONException {
        uuid = obj.getString("UUID");
        major = obj.getInt("major");
        minor = obj.getInt("minor");
        proximity = obj.getInt("proximity");
    }

    /**
     * Returns null instead of throwing when str is not valid JSON or lacks a key, after logging
     * the error at debug level under the tag Beacon.
     */
    public static BeaconInfo parse(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            return new BeaconInfo(obj);
        } catch (JSONException e) {
            Log.d("Beacon", "Parse json error: "+e.toString());
        }
        return null;
    }

    public JsonObject toJsonObject() {

        final JsonObject obj = new JsonObject();
        obj.addProperty("UUID", uuid);
        obj.addProperty("major", major);
        obj.addProperty("minor", minor);
        obj.addProperty("proximity", proximity);

        return obj;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getProximity() {
        return proximity;
    }

    /**
     * The same beacon seen at two distances compares equal, because proximity is left out of the
     * comparison.
     */
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof BeaconInfo) {
            BeaconInfo beaconInfo = (BeaconInfo) obj;
            equals = beaconInfo.uuid.equals(this.uuid);
            equals = equals && beaconInfo.major == this.major;
            equals = equals && beaconInfo.minor == this.minor;
        }
        return equals;
    }
}
