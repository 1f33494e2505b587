/*
 * Plain data holder mapped by Gson: each field's @SerializedName gives the JSON key it is read
 * from and written to. Renaming a Java field leaves the wire format unchanged, but editing an
 * annotation changes which key fills the field.
 */
package io.talvanix.library.model;

import com.google.gson.annotations.SerializedName;

public class SocialProfile {
    @SerializedName("title")
    private String title;
    @SerializedName("profile_name")
    private String profileName;
    @SerializedName("profile_id")
    private long profileId;
    /**
     * Gson matches keys case-sensitively, so "ID" fills id while the separate "profile_id" key
     * fills profileId.
     */
    @SerializedName("ID")
    private int id;
    @SerializedName("type")
    private String type;
    @SerializedName("mt_social_profile_url")
    private String profileUrl;

    public void setProfileName(String profileName) { this.profileName = profileName; }

    public String getProfileName() { return profileName; }

    /**
     * title has no getter, but Gson still reads and writes it through its annotation.
     */
    public void setTitle(String title) { this.title = title; }

    public void setId(int id) { this.id = id; }

    public int getId() { return id; }

    public void setType(String type) { this.type = type; }

    public String getType() { return type; }

    public void setProfileId(long profileId) { this.profileId = profileId; }

    public long getProfileId() { return profileId; }

    public void setProfileUrl(String profileUrl) { this.profileUrl = profileUrl; }

    public String getProfileUrl() { return profileUrl; }
}
