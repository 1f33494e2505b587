/*
 * Posts a text status to Twitter. The message comes from the argument bundle, and the client is
 * created by the registered Twitter factory. The result flag starts false and becomes true only on
 * a successful post or on the duplicate-status error. A 401 response clears the stored access
 * token key and secret, so the app no longer treats itself as signed in.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;
import android.util.Log;

import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Talvanix;
import io.talvanix.library.Preferences;
import io.talvanix.library.factory.socialInterface.TwitterSocialNetwork;
import io.talvanix.library.managers.SocialManager;
import io.talvanix.library.ws.config.ServerConfig;

import roboguice.util.temp.Ln;

import twitter4j.Status;
import twitter4j.TwitterException;

public class UpdateStatusTwitterRequest extends GoogleHttpClientSpiceRequest {


    private final Preferences dataStore;
    private TwitterSocialNetwork twitterInterface;
    private Bundle arguments;

    public UpdateStatusTwitterRequest(Bundle arguments) {

        super(Bundle.class);
        this.arguments = arguments;
        if (arguments == null) {
            this.arguments = new Bundle();
        }
        SocialManager socialManager = Talvanix.getInstance().getBrainManager().getSocialManager();
        twitterInterface = (TwitterSocialNetwork) socialManager.getFactories().get("twitter");

        // The data store is captured here because the error path below has to clear the saved
        // credentials.
        dataStore = Talvanix.getInstance().getDataStore();
    }

    public Bundle updateStatus2() {

        Ln.d("UpdateStatusTwitterRequest");

        String msg = arguments.getString(ServerConfig.ExtraKeys.statusMsg);
        boolean requestResult = false;
        // Without a Twitter factory no call is made and the flag stays false.
        if (twitterInterface != null) {

            try {
                Status status = twitterInterface.createTwitter().updateStatus(msg);
                Log.d("Status", "> " + status.getText());
                requestResult = true;
            } catch (TwitterException te) {
                te.printStackTrace();

                // A 401 is checked before the error code, so an unauthorized response always
                // clears the saved key and secret, whatever its error code.
                if (te.getStatusCode() == 401) {
                    dataStore.setTwitterAccessTokenSecret(null);
                    dataStore.setTwitterAccessTokenKey(null);
                } else if (te.getErrorCode() == 187) {
                    // duplicate status counts as success
                    requestResult = true;
                }
            }
        }
        // The flag is written into the caller's bundle, or into the empty one made in the
        // constructor.
        arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResult);
        return arguments;
    }

    @Override
    public Object loadDataFromNetwork() {
        return updateStatus2();
    }

}
