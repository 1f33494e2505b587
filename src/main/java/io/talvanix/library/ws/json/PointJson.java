/*
 * Loads points from a JSON array into CampaignManager, mapping each of a point's beacon keys to
 * the point's id, then saves the full point set through the DataStore. Points are added on top of
 * what CampaignManager holds; nothing is cleared first. A bad entry stops the loop, keeps the
 * points added so far in memory and skips the save.
 */
package io.talvanix.library.ws.json;

import android.util.Log;

import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.CampaignManager;
import io.talvanix.library.model.Point;
import io.talvanix.library.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointJson {

    private static final String tag = PointJson.class.getSimpleName();

    private PointJson() {

    }

    public static void parsePoints(String pts) {
        Talvanix talvanix = Talvanix.getInstance();
        CampaignManager campaignManager = talvanix.getBrainManager().getCampaignManager();
        try {

            // pts is a JsonArray
            JSONArray arr = new JSONArray(pts);
            for (int i = 0; i < arr.length(); i++) {
                Point pt = new Point();

                JSONObject jobj = arr.getJSONObject(i);
                // The id goes into order and the zone id into rank; CampaignJson reads rank to
                // find a point's zone.
                pt.setOrder(jobj.getInt("id"));
                pt.setName(jobj.getString("name"));
                pt.setNote("regular");
                pt.setRank(jobj.getInt("zone"));

                campaignManager.addPoint(pt);

                // Beacons
                JSONArray jbeacons = jobj.getJSONArray("beacons");
                ArrayList<String> beaconKeys = new ArrayList<String>(jbeacons.length());
                for (int j = 0; j < jbeacons.length(); j++) {
                    JSONObject jbobj = jbeacons.getJSONObject(j);
                    // Every key shares the device UUID, so beacons of this app differ only by
                    // major and minor.
                    String bk =
                            AppUtils.buildKey(talvanix
                                    .getBrainManager().getDevice()
                                    .getUuid(), jbobj.getString("major"),
                                    jbobj.getString("minor"));
                    campaignManager.mapKeyToPoint(bk, pt.getOrder());
                    beaconKeys.add(bk);
                }
                // Labels are attached to the stored point fetched back by id, after all its beacon
                // keys are mapped.
                campaignManager.getPoint(pt.getOrder()).setLabels(beaconKeys);
            }

            talvanix.getDataStore().saveMemoryPoints(
                    campaignManager.getPoints());

        }
        catch (JSONException e) {
            Log.e(tag, "JSONException Parsing Point", e);
        }
    }
}
