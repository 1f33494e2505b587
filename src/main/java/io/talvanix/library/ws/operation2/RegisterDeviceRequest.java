/*
 * Registers the device by posting a JSON string prepared by the caller to the root server's
 * register-device path, with no Authorization header. The reply is handed to RegisterDeviceJson.
 * The constructor fixes the URL from the arguments bundle. registerDevice writes requestResultBool
 * into that bundle and returns it. IOException is not caught and propagates from
 * loadDataFromNetwork.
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
import io.talvanix.library.ws.json.RegisterDeviceJson;

import java.io.IOException;

import junit.framework.Assert;

import roboguice.util.temp.Ln;

public class RegisterDeviceRequest extends GoogleHttpClientSpiceRequest {
    private BrainManager brainManager;

    private Bundle arguments;
    private String url;

    public RegisterDeviceRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        brainManager = Talvanix.getInstance().getBrainManager();
        this.arguments = arguments;

        final String rootServer = arguments.getString(ServerConfig.ExtraKeys.rootServer);
        // A missing root server key makes the URL start with "null".
        this.url = rootServer + ServerConfig.registerDeviceUrl;
    }

    public Bundle registerDevice() throws IOException {

        Ln.d("RegisterDeviceRequest", "URL: " + url);


        // The body is taken verbatim from the bundle, so the caller must supply serialized JSON to
        // match the content type below.
        String registerDevice = arguments.getString(ServerConfig.ExtraKeys.registerDevice);

        HttpRequest hr = getHttpRequestFactory().buildPostRequest(
                new GenericUrl(url),
                ByteArrayContent.fromString(
                        null,
                        registerDevice));

        HttpHeaders headers = hr.getHeaders();
        headers.setContentType("application/json");
        // Only the content type is set. No token is attached, unlike the other server calls in
        // this package.
        hr.setHeaders(headers);

        HttpResponse response = hr.execute();

        if (response != null) {
            int statusCode = response.getStatusCode();
            if (statusCode >= 400) {
                Log.e("RegisterDeviceRequest", "Status Code:" + statusCode);
            }
            // The body is parsed for every response, including status codes of 400 and above.
            RegisterDeviceJson.parseRegisterDevice(response.parseAsString());
        }

        // The flag is true only for a response with status below 400. For example, 201 gives true
        // and 409 gives false.
        arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, response != null && response.getStatusCode() < 400);

        return arguments;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return this.registerDevice();
    }
}
