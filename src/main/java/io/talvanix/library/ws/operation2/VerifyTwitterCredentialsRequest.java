/*
 * Checks whether the stored Twitter credentials still work by calling verifyCredentials on a
 * Twitter client supplied by the caller. A successful call sets the result flag. A
 * TwitterException with status 401 also clears the saved access token key and secret in the given
 * preference store. Any other TwitterException just leaves the flag false. The result is always a
 * new bundle holding only that flag.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;
import android.util.Log;

import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Preferences;
import io.talvanix.library.ws.config.ServerConfig;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

public class VerifyTwitterCredentialsRequest extends GoogleHttpClientSpiceRequest {

    private final Preferences tokenStore;
    private final Twitter twitter;


    public VerifyTwitterCredentialsRequest(Twitter twitter, Preferences tokenStore) {

        super(Bundle.class);
        this.twitter = twitter;
        this.tokenStore = tokenStore;
    }

    public Bundle verifyCredentials() {

        Bundle bundle = new Bundle();
        boolean requestResult = false;
        try {
            // Only the returned user's description is logged; the User object itself is not
            // returned.
            User user = twitter.verifyCredentials();
            Log.d("Status", "> " + user.getDescription());
            requestResult = true;
        } catch (TwitterException te) {
            te.printStackTrace();

            if (te.getStatusCode() == 401) {
                tokenStore.setTwitterAccessTokenSecret(null);
                tokenStore.setTwitterAccessTokenKey(null);
            }
        }
        bundle.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResult);

        return bundle;
    }

    @Override
    public Object loadDataFromNetwork() {
        return verifyCredentials();
    }
}
