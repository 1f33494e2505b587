/*
 * Keeps the SDK's credentials, server URL and debug flag as given to the constructor, and fixes
 * four durations in milliseconds. It also works out a customer ID when the object is built. That
 * ID comes from the preferences store of the Talvanix singleton when one is already saved.
 * Otherwise a new one is made by hashing the Bluetooth address, or a random string, together with
 * a timestamp, and it is saved back. Once the ID is set in the field, later calls return it
 * without another lookup. If working it out fails, the field stays null and the next getCustomerId
 * call tries again.
 */
package io.talvanix.library.config;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import io.talvanix.library.Talvanix;
import io.talvanix.library.Preferences;
import io.talvanix.library.interfaces.ITalvanix;
import io.talvanix.library.util.HashUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Holds SDK settings: app key, API key and secret, app token, server URL, debug flag, durations in
 * milliseconds, and a customer ID that is resolved once and then cached.
 */
public class SdkConfig {

    private String customerId;
    private boolean debugEnabled;
    private String logTag = "Config";
    private String appKey;
    private int connectTimeout;
    private int sessionTimeout;
    private String serverUrl;
    private int retryDelay;
    private String apiSecret;
    private String appToken;
    private String apiKey;
    private int expiryMillis;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public SdkConfig(String appKey, String apiKey, String apiSecret, String appToken, String serverUrl, boolean debug) {
        setAppKey(appKey);
        setApiKey(apiKey);
        setApiSecret(apiSecret);
        setAppToken(appToken);
        setServerUrl(serverUrl);
        setDebugEnabled(debug);

        // Worked values: 20 * 1000 = 20,000 ms (20 s) for the connect timeout, and 5 * 60 * 1000 =
        // 300,000 ms (5 min) for the session timeout.
        this.connectTimeout = 20 * 1000;
        this.sessionTimeout = 5 * 60 * 1000;
        this.retryDelay = 1000;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which still fits in an int (max
        // 2,147,483,647).
        this.expiryMillis = 24*60*60*1000;

        // Any exception, such as the singleton's data store not being ready yet, is swallowed
        // here. customerId then stays null and is resolved lazily on the first getCustomerId call.
        try {
            customerId = getCustomerId();
        } catch (Exception e) {
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDebugEnabled(boolean debug) {
        this.debugEnabled = debug;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public int getExpiryMillis(){
     return expiryMillis;
    }

    // Uses the stored ID if present, otherwise hashes the Bluetooth address (or a random string) with a timestamp and stores the result
    public String getCustomerId() {
        // Only a non-null value short-circuits, so a failed attempt is retried on every call until
        // one succeeds.
        if (customerId == null){
            Preferences preferences = Talvanix.getInstance().getDataStore();
            String retrievedCustomerId = preferences.getCustomerId();
            // The timestamp is in whole seconds, e.g. 1234567890123 ms becomes "1234567890". It
            // salts both generation paths below.
            String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            if (retrievedCustomerId == null) {


                    try {
                        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
                        // On a device without Bluetooth the adapter is null and customerId stays
                        // null, which sends control to the random-string fallback below.
                        if (myDevice != null) {
                            customerId = HashUtils.md5(myDevice.getAddress() + timeStamp);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // After this warning customerId is still null, so the random fallback runs
                        // next.
                        Log.w(logTag, "Error creating CustomerID");
                    }



            } else {
                customerId = retrievedCustomerId;
            }

            // Reached with null either when the Bluetooth path failed or gave no adapter. A stored
            // ID is already set by this point and skips this block.
            if (customerId == null) {
                // Makes 32 random characters drawn from all code points, hashed together with the
                // timestamp, so two installs should not share an ID.
                String randomCustomerString = RandomStringUtils.random(32);
                try {
                    customerId = HashUtils.md5(randomCustomerString + timeStamp);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(logTag, "Can't generate CustomerID");
                }
            }
            if (customerId != null) {
                // Also rewrites an ID that was just read from preferences, with the same value.
                preferences.setCustomerId(customerId);
            }
        }
        // This can still be null if both hashing attempts threw.
        return customerId;
    }

    /**
     * Root URL of the server, ending in "/"; it arrives as the fifth constructor argument.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Action URLs go to the host's web view when the application implements ITalvanix.
     */
    public boolean useExternalBrowser() {
        return !(Talvanix.getInstance().getContext() instanceof ITalvanix);
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }
}
