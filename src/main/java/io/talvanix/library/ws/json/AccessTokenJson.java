/*
 * Parses an access-token JSON response and stores its token, lifetime, type and local arrival time
 * on the BrainManager.
 */
package io.talvanix.library.ws.json;

import android.util.Log;

import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.BrainManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenJson {

    /**
     * Fields are set in order, so a missing later key leaves earlier ones updated; for example a
     * missing token_type keeps the new token and expires_in but records no new arrival time.
     */
    public static void parseAccessToken(String md5s) {
        try {
            Talvanix talvanix = Talvanix.getInstance();
            BrainManager dataMgr = talvanix.getBrainManager();

            JSONObject jobj = new JSONObject(md5s);

            dataMgr.setToken(jobj.getString("access_token"));
            dataMgr.setExpiresIn(jobj.getInt("expires_in"));
            dataMgr.setTokenType(jobj.getString("token_type"));
            dataMgr.setTimeOfDownload(Calendar.getInstance().getTime());
        }
        catch (JSONException e) {
            Log.e("AccessTokenJson", "JSONException", e);
        }
    }
}
