/*
 * Turns a deliverability response into a Bundle holding a boolean result and a countdown under
 * ServerConfig.ExtraKeys.
 */
package io.talvanix.library.ws.json;

import android.os.Bundle;
import android.util.Log;

import io.talvanix.library.ws.config.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationJson {

    private static final String tag = AuthorizationJson.class.getSimpleName();

    private AuthorizationJson() {

    }

    /**
     * Never returns null: text that is not a JSON object gives an empty Bundle, and a countdown
     * that getInt cannot read leaves only the boolean.
     */
    public static Bundle parseAuthorization(String res) {
        Bundle bundle = new Bundle();
        Log.w(tag, res);

        try {
            JSONObject jobj = new JSONObject(res);

            // Import the Authorization result
            bundle.putBoolean(ServerConfig.ExtraKeys.authorizationCampaignResult,
                    jobj.optBoolean("is_deliverable", false));

            // Time countdown, -1 when the response has none
            if (!jobj.isNull("next_delivery_countdown")) {
                // getInt also accepts a numeric string such as "30"; a missing key counts as null
                // for isNull, so it takes the -1 branch.
                bundle.putInt(ServerConfig.ExtraKeys.authorizationCampaignTime,
                        jobj.getInt("next_delivery_countdown"));
            }
            else {
                bundle.putInt(ServerConfig.ExtraKeys.authorizationCampaignTime, -1);
            }

        }
        catch (JSONException e) {
            Log.e(tag, "JSONException parsing Authorization response", e);
        }

        return bundle;
    }

}
