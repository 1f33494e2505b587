/*
 * Describes the device and its app registration: OS, model, locale, carrier, GPS state, SDK
 * version, app and device ids, push token, credentials, UUID and customer id. An instance can be
 * built from a JSON string or a Parcel, or filled live from a Context. A dirty flag records
 * changes made after loading: identity setters and fillFromContext raise it, plain field setters
 * do not, and callers read it with isDirty and reset it with clearDirty. toString gives the full
 * Gson form used for change detection, while toJsonObject builds a smaller payload with its own
 * key names.
 */
package io.talvanix.library.model;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.google.common.html.HtmlEscapers;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import io.talvanix.library.Constants;
import io.talvanix.library.util.AppUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements Parcelable {

    /**
     * These SerializedName keys make Gson in toString use the same snake_case names that the JSON
     * constructor reads.
     */
    @SerializedName("device_os")
    private String deviceOs;
    @SerializedName("device_os_version")
    private String deviceOsVersion;
    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("device_model")
    private String deviceModel;
    @SerializedName("user_language")
    private String userLanguage;
    @SerializedName("user_country")
    private String userCountry;
    @SerializedName("carrier_name")
    private String carrierName;
    @SerializedName("carrier_country")
    private String carrierCountry;
    @SerializedName("location_permissions")
    private boolean locationPermissions;
    @SerializedName("sdk_version")
    private String sdkVersion;
    @SerializedName("app_id")
    private int appId;
    @SerializedName("push_token")
    private String pushToken;
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("device_id")
    private int deviceId;
    @SerializedName("UUID")
    private String uuid;
    @SerializedName("customer_id")
    private String customerId;


    /**
     * Gson also writes this boxed flag into toString, but it holds the same value in both
     * snapshots taken by fillFromContext.
     */
    private Boolean dirty = false;

    /**
     * Starts clean with no push token, so the first setPushToken call always marks the object
     * dirty.
     */
    public DeviceInfo() {
        this.pushToken = null;
        this.dirty = false;
    }

    /**
     * The ten core keys and app_id are required, and the rest are optional. On a JSONException the
     * stack trace is printed and fields read before the failure keep their values, which leaves a
     * partly filled object that is still clean.
     */
    public DeviceInfo(String json) {
        try {

            JSONObject obj = new JSONObject(json);
            dirty = false;

            this.deviceOs = obj.getString("device_os");
            this.deviceOsVersion = obj.getString("device_os_version");
            this.deviceType = obj.getString("device_type");
            this.deviceModel = obj.getString("device_model");
            this.userLanguage = obj.getString("user_language");
            this.userCountry = obj.getString("user_country");
            this.carrierName = obj.getString("carrier_name");
            this.carrierCountry = obj.getString("carrier_country");
            this.locationPermissions = obj.getBoolean("location_permissions");
            this.sdkVersion = obj.getString("sdk_version");
            // A missing push_token leaves the token null.
            this.pushToken = obj.optString("push_token", null);

            // app_id must be present, but a string value is skipped and appId stays 0; any other
            // value is read with getInt.
            if (!(obj.get("app_id") instanceof String))
                this.appId = obj.getInt("app_id");

            // isNull is true for an absent key or a JSON null, so these five fields stay null or 0
            // in either case.
            if (!obj.isNull("username"))
                this.username = obj.getString("username");

            if (!obj.isNull("password"))
                this.password = obj.getString("password");

            if (!obj.isNull("device_id"))
                this.deviceId = obj.getInt("device_id");

            if (!obj.isNull("UUID"))
                this.uuid = obj.getString("UUID");

            if (!obj.isNull("customer_id"))
                this.customerId = obj.getString("customer_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    DeviceInfo(Parcel in) {
        this.dirty = false;
        this.deviceOs = in.readString();
        this.deviceOsVersion = in.readString();
        this.deviceType = in.readString();
        this.deviceModel = in.readString();
        this.userLanguage = in.readString();
        this.userCountry = in.readString();
        this.carrierName = in.readString();
        this.carrierCountry = in.readString();
        // The GPS flag travels as the text true or false rather than as a boolean.
        this.locationPermissions = in.readString().equals("true");
        this.sdkVersion = in.readString();
        this.appId = in.readInt();
        this.pushToken = in.readString();
        this.username = in.readString();
        this.password = in.readString();
        this.deviceId = in.readInt();
        this.uuid = in.readString();
        this.customerId = in.readString();
    }

    /**
     * A new app id counts as a change to report, so the flag is raised.
     */
    public void setAppId(int appId) {
        this.appId = appId;
        this.dirty = true;
    }

    /**
     * Snapshots the Gson form before and after overwriting the system-derived fields, and raises
     * dirty only when the two strings differ. Example: if only the network operator name changed
     * since the last fill, the strings differ and isDirty becomes true. An identical refill leaves
     * dirty as it was rather than clearing it.
     */
    public void fillFromContext(Context c, String customerId) {

        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

        // Taken before any setter runs, so it reflects the values stored last.
        String currentDeviceInfo = this.toString();


        this.setDeviceOs("Android");
        this.setDeviceOsVersion(String.valueOf(Build.VERSION.RELEASE));
        this.setDeviceType(AppUtils.isTablet(c) ? "tablet" : "phone");
        this.setDeviceModel(AppUtils.getDeviceName());

        String countryCode = Locale.getDefault().getCountry();
        this.setUserLanguage(Locale.getDefault().getLanguage());
        this.setUserCountry(countryCode);

        this.setCarrierName(manager.getNetworkOperatorName());   // Carrier name
        this.setCarrierCountry(manager.getNetworkCountryIso()); // Carrier country

        // Records whether the GPS provider is enabled on the device, which is a different thing
        // from the app's location permission.
        this.setLocationPermissions(lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
        this.setSdkVersion(Constants.SDK_VERSION);
        // The caller's customerId also takes part in the comparison below, so a new id alone makes
        // the object dirty.
        this.setCustomerId(customerId);

        boolean isTheSame = currentDeviceInfo.equals(this.toString());

        if (!isTheSame) this.dirty = true;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setLocationPermissions(boolean locationPermissions) {
        this.locationPermissions = locationPermissions;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Only this method and the constructors set the flag back to false.
     */
    public void clearDirty() {
        this.dirty = false;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
        this.dirty = true;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    /**
     * Compares all seventeen serialized fields one by one, and the dirty flag is not compared.
     * String fields are compared by calling equals on this object's values.
     */
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof DeviceInfo) {
            DeviceInfo deviceInfo = (DeviceInfo) obj;
            equals = this.getDeviceOs().equals(deviceInfo.getDeviceOs());
            equals = equals && this.getDeviceOsVersion().equals(deviceInfo.getDeviceOsVersion());
            equals = equals && this.getDeviceType().equals(deviceInfo.getDeviceType());
            equals = equals && this.getDeviceModel().equals(deviceInfo.getDeviceModel());
            equals = equals && this.getUserLanguage().equals(deviceInfo.getUserLanguage());
            equals = equals && this.getUserCountry().equals(deviceInfo.getUserCountry());
            equals = equals && this.getCarrierName().equals(deviceInfo.getCarrierName());
            equals = equals && this.getCarrierCountry().equals(deviceInfo.getCarrierCountry());
            equals = equals && this.getLocationPermissions() == deviceInfo.getLocationPermissions();
            equals = equals && this.getSdkVersion().equals(deviceInfo.getSdkVersion());
            equals = equals && this.getAppId() == deviceInfo.getAppId();
            equals = equals && this.getPushToken().equals(deviceInfo.getPushToken());
            equals = equals && this.getUsername().equals(deviceInfo.getUsername());
            equals = equals && this.getPassword().equals(deviceInfo.getPassword());
            equals = equals && this.getDeviceId() == deviceInfo.getDeviceId();
            equals = equals && this.getUuid().equals(deviceInfo.getUuid());
            equals = equals && this.getCustomerId().equals(deviceInfo.getCustomerId());
        }

        return equals;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public void setCarrierName(String carrierName) {
        // Stored HTML-escaped, so the getter, toString and toJsonObject all carry the escaped
        // text. Example: "A&B" becomes "A&amp;B".
        this.carrierName = HtmlEscapers.htmlEscaper().escape(carrierName);
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setCarrierCountry(String carrierCountry) {
        this.carrierCountry = carrierCountry;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getCarrierCountry() {
        return carrierCountry;
    }

    /**
     * Only a real change raises dirty, so setting the same non-null token again is ignored. Any
     * call made while no token is stored marks the object dirty, even a call with null.
     */
    public void setPushToken(String pushToken) {
        if (this.pushToken == null || !this.pushToken.equals(pushToken)) {
            this.pushToken = pushToken;
            this.dirty = true;
        }
    }

    public void setUsername(String username) {
        this.username = username;
        this.dirty = true;
    }

    public boolean getLocationPermissions() {
        return locationPermissions;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setPassword(String password) {
        this.password = password;
        this.dirty = true;
    }

    public int getAppId() {
        return appId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        this.dirty = true;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * True only when both username and password are non-null; an empty string still counts as set.
     */
    public Boolean hasCredentials() {
        return !(this.username == null || this.password == null);
    }

    /**
     * Serializes the fields through their SerializedName keys, including username, password and
     * the dirty flag.
     */
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Builds the outgoing payload with shorter keys such as app, os, lang and country, and leaves
     * out username, password, device_id and UUID.
     */
    public JsonObject toJsonObject() {

        final JsonObject obj = new JsonObject();
        obj.addProperty("app", appId);
        obj.addProperty("carrier_name", carrierName);
        obj.addProperty("carrier_country", carrierCountry);
        obj.addProperty("customer_id", customerId);
        obj.addProperty("os", deviceOs);
        obj.addProperty("os_version", deviceOsVersion);
        obj.addProperty("device_type", deviceType);
        obj.addProperty("lang", userLanguage);
        obj.addProperty("country", userCountry);
        obj.addProperty("location_permissions", locationPermissions);
        obj.addProperty("push_token", pushToken);
        obj.addProperty("sdk_version", sdkVersion);
        obj.addProperty("device_model", deviceModel);

        return obj;
    }

    /**
     * The order must match the Parcel constructor. The dirty flag is not written, so it comes back
     * false.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceOs);
        dest.writeString(deviceOsVersion);
        dest.writeString(deviceType);
        dest.writeString(deviceModel);
        dest.writeString(userLanguage);
        dest.writeString(userCountry);
        dest.writeString(carrierName);
        dest.writeString(carrierCountry);
        dest.writeString((locationPermissions ? "true" : "false"));
        dest.writeString(sdkVersion);
        dest.writeInt(appId);
        dest.writeString(pushToken);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeInt(deviceId);
        dest.writeString(uuid);
        dest.writeString(customerId);
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new DeviceInfoCreator();
}
