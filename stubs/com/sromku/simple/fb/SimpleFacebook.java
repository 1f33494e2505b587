/*
 * Stand-in for the SimpleFacebook library (com.sromku.simple.fb, not served by any registry).
 * Facebook sign-in is a service that can't be reached here, so no one is signed in and login
 * fails, unless a test's own call to signIn puts a signed-in profile. publish records the feed it
 * is given and completes only while someone is signed in.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebook {

    public interface OnLoginListener {
        void onFail(String reason);

        void onException(Throwable throwable);

        void onThinking();

        void onLogin();

        void onNotAcceptingPermissions();
    }

    public interface OnPublishListener {
        void onComplete(String postId);

        void onThinking();

        void onException(Throwable throwable);

        void onFail(String reason);
    }

    public interface OnProfileRequestListener {
        void onFail(String reason);

        void onException(Throwable throwable);

        void onThinking();

        void onComplete(Profile profile);
    }

    private static final SimpleFacebook instance = new SimpleFacebook();
    private static Profile profile;
    private static final List<Feed> published = new ArrayList<Feed>();

    public static SimpleFacebook getInstance(Activity activity) {
        return instance;
    }

    /** Only a test signs in: null signs out. */
    public static void signIn(Profile signedIn) {
        profile = signedIn;
    }

    public static List<Feed> getPublished() {
        return published;
    }

    public boolean isLogin() {
        return profile != null;
    }

    public void login(OnLoginListener listener) {
        // Answers at once from the profile set by signIn, while the real library runs Facebook's
        // own login flow.
        if (profile != null) {
            listener.onLogin();
        } else {
            listener.onFail("Facebook can't be reached");
        }
    }

    public void getProfile(OnProfileRequestListener listener) {
        if (profile != null) {
            listener.onComplete(profile);
        } else {
            listener.onFail("Not logged in");
        }
    }

    public void publish(Feed feed, OnPublishListener listener) {
        published.add(feed);
        if (profile != null) {
            // The post id is just the count of recorded feeds, and the feed is recorded even when
            // publishing fails; Facebook returns its own id.
            listener.onComplete(String.valueOf(published.size()));
        } else {
            listener.onFail("Not logged in");
        }
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
