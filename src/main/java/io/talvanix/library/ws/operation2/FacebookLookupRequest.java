/*
 * Looks up a Facebook Graph profile by name with an unauthenticated GET. It stores the returned
 * numeric id and a page flag in the arguments bundle and returns that bundle. The profile name is
 * read from the bundle when the request is constructed. lookupFacebookProfile runs at load time,
 * parses the body with org.json and writes requestResultBool.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;
import android.util.Log;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.ws.config.ServerConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.temp.Ln;

public class FacebookLookupRequest extends GoogleHttpClientSpiceRequest {

    private Bundle arguments;
    private String url;

    public FacebookLookupRequest(Bundle arguments) {
        super(Bundle.class);
        this.arguments = arguments;

        if (arguments == null) {
            arguments = new Bundle();
        }

        this.url = "https://graph.facebook.com/%s";

        final String profileName = arguments.getString(ServerConfig.ExtraKeys.profileName);
        this.url = String.format(this.url, profileName);
    }

    public Bundle lookupFacebookProfile() throws IOException {
        Ln.d("Call web service " + this.url);

        HttpRequest hr = getHttpRequestFactory().buildGetRequest(
                new GenericUrl(this.url));

        hr.setParser(new GsonFactory().createJsonObjectParser());

        HttpResponse response = hr.execute();
        boolean requestResult = true;
        if (response != null) {
            try {
                int statusCode = response.getStatusCode();

                if (statusCode >= 400) {
                    Log.e("FacebookLookupRequest", "Status Code:" + statusCode);
                }

                String responseString = response.parseAsString();

                JSONObject responseJSON = new JSONObject(responseString);
                // getLong throws JSONException when "id" is absent, as in an error body. That
                // sends control to the catch and a false result.
                long profileId = responseJSON.getLong("id");
                // A profile counts as a page when the body has no "gender" field. A body that has
                // one is treated as a person.
                boolean isPage = !responseJSON.has("gender");

                this.arguments.putLong("id", profileId);
                this.arguments.putBoolean("isPage", isPage);

            } catch (JSONException e) {
                // Only JSON errors are caught here. IOException from execute or from reading the
                // body propagates out of loadDataFromNetwork.
                e.printStackTrace();
                requestResult = false;
            }
        } else {
            requestResult = false;
        }

        this.arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResult);

        return this.arguments;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return this.lookupFacebookProfile();
    }
}
