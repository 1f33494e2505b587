/*
 * Uploads a device's data with an authorized PUT to the root server's devices path, with the
 * device id filled in. The caller's JSON string is the body. saveData builds the URL at each run
 * from the current bundle, sends the data, logs the reply, and stores requestResultBool in the
 * arguments bundle, which it returns. The constructor only keeps the bundle and the BrainManager.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;
import android.util.Log;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.ws.config.ServerConfig;

import junit.framework.Assert;

import roboguice.util.temp.Ln;

public class SaveDataRequest extends GoogleHttpClientSpiceRequest {

    private String url;
    private Bundle arguments;
    private BrainManager brainManager;

    public SaveDataRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        this.arguments = arguments;
        brainManager = Talvanix.getInstance().getBrainManager();
    }

    public Bundle saveData() {
        Ln.d("Call web service " + this.url);

        final String rootServer = arguments.getString(ServerConfig.ExtraKeys.rootServer);
        // The device id is stored as an int and turned into decimal text. A missing key gives "0".
        final String deviceId = Integer.toString(arguments.getInt(ServerConfig.ExtraKeys.saveDataDeviceId));

        // Every {device_id} placeholder in devicesUrl is replaced. For example, device 5 puts 5 in
        // the path.
        this.url = rootServer + ServerConfig.devicesUrl.replace("{device_id}", deviceId);

        // The data string is sent as-is, so it must already be JSON to match the content type
        // below.
        final String data = arguments.getString(ServerConfig.ExtraKeys.saveData);

        Log.i("SaveDataRequest", "Send Data:" + data);
        boolean requestResultBool = false;
        try {
            HttpRequest hr = getHttpRequestFactory().buildPutRequest(
                    new GenericUrl(this.url),
                    ByteArrayContent.fromString(
                            null,
                            data));

            HttpHeaders headers = hr.getHeaders();
            // The header is the BrainManager's token type and token joined by a space. This method
            // checks no ServerConfig token before calling.
            headers.setAuthorization(brainManager.getTokenType() + " " + brainManager.getToken());
            headers.setContentType("application/json");
            hr.setHeaders(headers);

            HttpResponse response = hr.execute();

            if (response != null) {
                int statusCode = response.getStatusCode();

                if (statusCode >= 400) {
                    Log.e("SaveDataRequest", "Status Code:" + statusCode);
                }

                String responseString = response.parseAsString();
                Log.d("TEST", "SaveDataRequest:" + responseString);
            }
            // The flag becomes true whenever sending and reading the body finish without throwing,
            // even for status codes of 400 and above.
            requestResultBool = true;

        } catch (Exception e) {
            // An exception leaves the flag false, and the bundle is still returned with that
            // value.
            e.printStackTrace();
        }

        this.arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResultBool);

        return this.arguments;
    }

    @Override
    public Object loadDataFromNetwork() {
        return this.saveData();
    }
}
