/*
 * Copies a device-registration response, namely the device id, login credentials and the app's
 * uuid and id, onto the BrainManager's device.
 */
package io.talvanix.library.ws.json;

import android.util.Log;

import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.BrainManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceJson {

    public static void parseRegisterDevice(String res) {
        try {
            Talvanix talvanix = Talvanix.getInstance();
            BrainManager dataMgr = talvanix.getBrainManager();

            JSONObject jobj = new JSONObject(res);

            // Setters run in order, so a failure partway leaves the earlier device fields updated
            // and the rest unchanged.
            dataMgr.getDevice().setDeviceId(jobj.getInt("device_id"));

            // credentials and app are read as text and parsed as their own objects, so the value
            // can be a nested object or a string holding one.
            JSONObject credentials = new JSONObject(jobj.getString("credentials"));
            dataMgr.getDevice().setUsername(credentials.getString("username"));
            dataMgr.getDevice().setPassword(credentials.getString("password"));

            JSONObject app = new JSONObject(jobj.getString("app"));
            dataMgr.getDevice().setUuid(app.getString("uuid"));
            dataMgr.getDevice().setAppId(app.getInt("id"));

        }
        catch (JSONException e) {
            Log.e("RegisterDeviceJson", "JSONException", e);
        }
    }
}
