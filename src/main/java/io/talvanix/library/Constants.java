/*
 * Holds shared constants for the library: package and bundle names, SDK level and version, intent
 * extra keys, push-message keys and broadcast action names, plus enums for geofence actions,
 * action states and social post types. Several strings are public static but not final. The GCM
 * action names are computed from PACKAGE_NAME when the nested GCM class is first initialized.
 */
package io.talvanix.library;

public final class Constants {
    /**
     * Forms the cache path Android/data/<PACKAGE_NAME>/cache/ in Talvanix.getCacheDirectory and
     * prefixes the GCM action names. A change made after GCM is initialized does not reach
     * BROADCAST or the other derived names.
     */
    public static String PACKAGE_NAME = "io.talvanix.library";
    public static String BUNDLE_EXTRA = "io.talvanix.library";
    /**
     * API level. Below it, Talvanix creates no ActivityTracker and BrainManager downloads nothing.
     */
    public static final int ANDROID_MINIMUM_VERSION = 18;
    public static String SDK_VERSION = "1.4";
    public static int DEFAULT_VIBRATION_LONG = 500;

    public static String TWITTER_CALLBACK_URL = "oauth://t4jsample";
    /**
     * Intent extra key whose int value is an index into the social profiles list;
     * Talvanix.onActivityResult reads it with -1 as the marker for an absent value.
     */
    public static final String FB_SOCIAL_ID = "SocialId";
    public static final String FB_PROFILE_NAME = "Profile name";

    public enum GeofenceAction {
        ADD, REMOVE, LAST_LOCATION
    }

    public static class ExtraIntent {
        public static final String IS_ACTION_ACTIVITY = "ActionActivity";
        public static final String NOTIFICATION_PACKAGE_ID = "PackageName";
        public static final String NOTIFICATION_CAMPAIGN_PACKAGE = "notificationCampaignPackage";
        public static final String KEY_URL_WEBVIEW = "urlWebView";
        public static final String BACKGROUND_BY_MEDIA_ACTIVITY = "backgroundByMedia";
    }

    public static enum ActionState {
        WAITING_INIT, WAITING_TIMER, ONTIME, WAITING_FOR_AUTHORIZATION, AUTHORIZATION_ERROR_CONNECTION, AUTHORIZED,
        WAITING_AFTER_TIMER, DELIVER_IN_BACKGROUND, VERIFIED_WAITING_NOTIFICATION, EXECUTING, EXECUTING_WITH_ACTIONS_OUT, EXECUTING_WITH_ACTIONS_OUT_SOCIAL, EXECUTING_WAITING_IN_BACKGROUND, EXECUTED
    }

    public static enum SocialPostType {
        NO_POST, POST_SOCIAL_MSG, POST_SOCIAL_IMAGE, FOLLOW
    }

    public static class GCM {
        public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
        public final static String EXTRA_REGISTRATION_ID = "registration_id";
        public final static String EXTRA_MESSAGE = "message";
        /**
         * Bundle key of a push message whose value is a JSON string. Its content-available boolean
         * decides whether data is downloaded again.
         */
        public static final String KEY_DATA = "Talvanix";
        public static final String KEY_CONTENT_AVAILABLE = "content-available";
        public final static String TAG = "GCM";
        public static final String BROADCAST = PACKAGE_NAME
            + ".receivers.NotificationReceiver.BROADCAST";
        public static final String ON_SEND_NOTIFICATION = PACKAGE_NAME + ".ON_SEND_NOTIFICATION";
        /**
         * Intent used to display a message in the screen.
         */
        public static final String DISPLAY_MESSAGE_ACTION = PACKAGE_NAME + ".DISPLAY_MESSAGE";
    }
}
