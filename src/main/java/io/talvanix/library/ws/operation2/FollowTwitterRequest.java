/*
 * Follows a Twitter user through the twitter4j client supplied by the SocialManager's "twitter"
 * factory. It then marks the matching local social profile as followed. followOnTwitter writes
 * followResult and requestResultBool into the arguments bundle and returns it.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;

import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.socialInterface.TwitterSocialNetwork;
import io.talvanix.library.managers.SocialManager;
import io.talvanix.library.ws.config.ServerConfig;

import roboguice.util.temp.Ln;

import twitter4j.TwitterException;

public class FollowTwitterRequest extends GoogleHttpClientSpiceRequest {
    private SocialManager socialManager;
    private TwitterSocialNetwork twitterInterface;
    private Bundle arguments;

    public FollowTwitterRequest(Bundle arguments) {
        super(Bundle.class);
        socialManager = Talvanix.getInstance().getBrainManager().getSocialManager();
        // The factory registered under "twitter" is cast to TwitterSocialNetwork, so the cast
        // throws if that entry has another type.
        twitterInterface = ((TwitterSocialNetwork) socialManager.getFactories().get("twitter"));
        this.arguments = arguments;

        if (arguments == null) {
            this.arguments = new Bundle();
        }
    }

    public Bundle followOnTwitter() {
        Ln.d("FollowTwitterRequest");
        boolean requestResultBool = true;
        try {
            // followProfileId selects the local social profile, and followUserId is what
            // createFriendship receives. getInt gives 0 when the key is absent.
            int followProfileId = arguments.getInt(ServerConfig.ExtraKeys.followProfileId);
            String followUserId = arguments.getString(ServerConfig.ExtraKeys.followUserId);
            twitterInterface.createTwitter().createFriendship(followUserId);
            // The local profile is marked only after createFriendship returns without throwing, so
            // a failed follow leaves it unchanged.
            socialManager.getSocialProfiles().get(followProfileId).setIsFollowing(true);
            this.arguments.putBoolean(ServerConfig.ExtraKeys.followResult, true);
        } catch (TwitterException exception) {
            exception.printStackTrace();
            this.arguments.putBoolean(ServerConfig.ExtraKeys.followResult, false);
            requestResultBool = false;
        }

        this.arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResultBool);

        return this.arguments;
    }

    @Override
    public Object loadDataFromNetwork() {
        return followOnTwitter();
    }
}
