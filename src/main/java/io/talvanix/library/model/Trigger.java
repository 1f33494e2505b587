/*
 * Describes a trigger condition: a type string, a not-visited point, a social network, a time
 * value and unit, a begin and end time, and a shopping-experiences count. Gson maps the fields
 * from keys with the mt_trigger_ prefix. The class moves all eight fields across a Parcel in a
 * fixed order.
 */
package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class Trigger implements Parcelable {

    @SerializedName("mt_trigger_type")
    private String triggerType;
    @SerializedName("mt_trigger_not_visited_point")
    private int notVisitedPoint;
    @SerializedName("mt_trigger_social_network")
    private int socialNetwork;
    @SerializedName("mt_trigger_time_value")
    private int timeValue;
    /**
     * beginTime and endTime are kept as the strings given; no parsing or range check happens in
     * this class.
     */
    @SerializedName("mt_trigger_time_unit")
    private String timeUnit;

    @SerializedName("mt_trigger_begin_time")
    private String beginTime;
    @SerializedName("mt_trigger_end_time")
    private String endTime;
    @SerializedName("mt_trigger_shopping_experiences")
    private int shoppingExperiences;

    /**
     * All fields start as null or 0 until setters or the Parcel constructor fill them.
     */
    public Trigger() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Four ints and four strings interleave, so a
     * swap on one side misreads every later field.
     */
    Trigger(Parcel in) {

        triggerType = in.readString();
        notVisitedPoint = in.readInt();
        socialNetwork = in.readInt();
        timeValue = in.readInt();
        timeUnit = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        shoppingExperiences = in.readInt();
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setNotVisitedPoint(int notVisitedPoint) {
        this.notVisitedPoint = notVisitedPoint;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public int getNotVisitedPoint() {
        return notVisitedPoint;
    }

    public void setSocialNetwork(int socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getSocialNetwork() {
        return socialNetwork;
    }

    public void setShoppingExperiences(int shoppingExperiences) {
        this.shoppingExperiences = shoppingExperiences;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Write order: type, not-visited point, social network, time value, time unit, begin time, end
     * time, shopping experiences.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(triggerType);
        dest.writeInt(notVisitedPoint);
        dest.writeInt(socialNetwork);
        dest.writeInt(timeValue);
        dest.writeString(timeUnit);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeInt(shoppingExperiences);
    }

    public static final Parcelable.Creator<Trigger> CREATOR = new TriggerCreator();
}
