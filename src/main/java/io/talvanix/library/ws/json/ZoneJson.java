/*
 * Replaces the zones in CampaignManager with those in a JSON array, building a geofence for each
 * from its latitude, longitude and radius, then saves the zones through the DataStore. Zones are
 * cleared before parsing, so text that is not a JSON array, or a bad entry, leaves the store empty
 * or partly rebuilt and unsaved.
 */
package io.talvanix.library.ws.json;

import android.util.Log;

import com.google.android.gms.location.Geofence;

import io.talvanix.library.Talvanix;
import io.talvanix.library.R;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.managers.CampaignManager;
import io.talvanix.library.model.GeofenceData;
import io.talvanix.library.model.Zone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneJson {

    private static final String tag = ZoneJson.class.getSimpleName();

    private ZoneJson() {

    }

    public static void parseZones(String zns) {
        try {
            Talvanix talvanix = Talvanix.getInstance();
            BrainManager brainMgr = talvanix.getBrainManager();
            CampaignManager campaignManager = brainMgr.getCampaignManager();

            // clear zones
            campaignManager.clearZones();

            // zns is a JsonArray
            JSONArray arr = new JSONArray(zns);
            for (int i = 0; i < arr.length(); i++) {
                Zone zn = new Zone();

                JSONObject jobj = arr.getJSONObject(i);
                zn.setZoneId(jobj.getInt("id"));
                zn.setTitle(jobj.getString("name"));

                double lat = jobj.getDouble("lat");
                double lng = jobj.getDouble("lng");
                // The radius is narrowed to float for the geofence.
                float r = (float) jobj.getDouble("radius");
                Geofence gf = brainMgr.getGeofenceManager().buildGeofence(
                        zn.getZoneId(), lat, lng, r);
                // GeofenceData keeps the request id, coordinates, radius and the Geofence itself;
                // CampaignJson later registers it or, when a zone has none, marks the zone
                // entered.
                zn.setGeofence(new GeofenceData(gf.getRequestId(), lat,
                        lng, r, gf));

                Log.d(tag, "Parsed Zone:" + jobj.toString());
                // message_enabled defaults to false, and a missing message falls back to the
                // localized Bluetooth prompt string resource.
                zn.setActive(jobj.optBoolean("message_enabled", false));
                zn.setDescription(jobj.optString("message",
                        talvanix.getContext()
                                .getString(R.string.mt_enable_bluetooth_text)));

                campaignManager.addZone(zn);
            }
            talvanix.getDataStore().saveMemoryZones(
                    brainMgr.getCampaignManager().getZones());

        }
        catch (JSONException e) {
            Log.e(tag, "JSONException Parsing Zone", e);
        }
    }

}
