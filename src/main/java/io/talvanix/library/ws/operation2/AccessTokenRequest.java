/*
 * Exchanges the stored device credentials for an access token. It posts the app key, the password
 * grant type, and the device's username and password as a form body to the root server's access
 * token path. The reply text goes to AccessTokenJson for parsing. The constructor fixes the URL
 * from the arguments bundle. loadDataFromNetwork then runs fetchAccessToken, which writes a
 * success flag into that same bundle and returns it.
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
import io.talvanix.library.model.DeviceInfo;
import io.talvanix.library.ws.config.ServerConfig;
import io.talvanix.library.ws.json.AccessTokenJson;

import java.io.IOException;

import junit.framework.Assert;

import roboguice.util.temp.Ln;

public class AccessTokenRequest extends GoogleHttpClientSpiceRequest {
    private BrainManager brainManager;

    private Bundle arguments;
    private String url;

    public AccessTokenRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        // The Talvanix singleton must already hold a BrainManager when the request is created,
        // not just when it runs.
        brainManager = Talvanix.getInstance().getBrainManager();
        this.arguments = arguments;

        final String rootServer = arguments.getString(ServerConfig.ExtraKeys.rootServer);
        // The URL is built once here, so changing the root server in the bundle afterwards has no
        // effect. A missing root server key makes getString return null, and the URL then begins
        // with "null".
        this.url = rootServer + ServerConfig.accessTokenUrl;
    }

    public Bundle fetchAccessToken() throws IOException {

        Ln.d("AccessTokenRequest", "URL: " + url);

        DeviceInfo device = brainManager.getDevice();

        // The fields are joined as name=value pairs with "&". The content type passed here is
        // null, and the form content type is set on the headers below instead.
        ByteArrayContent data = ByteArrayContent.fromString(
                null,
                "client_id=" + brainManager.getConfig().getAppKey() +
                        "&grant_type=password" +
                        "&username=" + device.getUsername() +
                        "&password=" + device.getPassword());

        HttpRequest hr = getHttpRequestFactory().buildPostRequest(
                new GenericUrl(url),
                data);

        HttpHeaders headers = hr.getHeaders();
        headers.setContentType("application/x-www-form-urlencoded");
        hr.setHeaders(headers);

        HttpResponse response = hr.execute();

        if (response != null) {
            int statusCode = response.getStatusCode();
            if (statusCode >= 400) {
                Log.e("AccessTokenRequest", "Status Code:" + statusCode);
            }
            // Parsing runs for every response, including status codes of 400 and above, so error
            // bodies also reach AccessTokenJson.
            AccessTokenJson.parseAccessToken(response.parseAsString());
        }

        // Success means a response exists and its status is below 400. For example, 200 gives true
        // and 401 gives false. The flag is stored under requestResultBool in the caller's bundle.
        arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, response != null && response.getStatusCode() < 400);

        return arguments;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return this.fetchAccessToken();
    }
}
