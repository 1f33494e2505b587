package io.talvanix.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Action definition parsed by Gson from the mt_ JSON keys and passed between components as a
 * Parcelable.
 */
public final class Action implements Parcelable
{	
	/**
	 * The SerializedName strings are the JSON keys. Renaming a Java field is harmless, but
	 * changing a key stops that field from being parsed.
	 */
	@SerializedName("mt_action_type")
	private String actionType;
	
	/**
	 * This and the other int fields are parcelled with writeInt/readInt and must arrive in JSON as
	 * numbers. A missing key leaves them at 0.
	 */
	@SerializedName("mt_coupon")
	private int coupon;
	
	@SerializedName("mt_coupon_url")
	private String couponUrl;
	
	@SerializedName("mt_coupon_fallback")
	private String couponFallback;
	
	@SerializedName("mt_product_info_type")
	private String productInfoType;
	
	@SerializedName("mt_product_info_page")
	private int productInfoPage;
	
	@SerializedName("mt_product_info_url")
	private String productInfoUrl;
	
	@SerializedName("mt_product_info_ean")
	private String productInfoEan;
	
	@SerializedName("mt_message_title")
	private String messageTitle;
	
	@SerializedName("mt_message_content")
	private String messageContent;
	
	@SerializedName("mt_vcard")
	private String vcard;
	
	@SerializedName("mt_vcard_type")
	private String vcardType;
	
	@SerializedName("mt_vcard_file")
	private String vcardFile;
	
	@SerializedName("mt_action_url")
	private String actionUrl;
	
	@SerializedName("mt_app_url_android")
	private String appUrlAndroid;
	
	@SerializedName("mt_app_fallback_url")
	private String appFallbackUrl;
	
	@SerializedName("mt_show_survey")
	private int showSurvey;
	
	@SerializedName("mt_survey_url")
	private String surveyUrl ;
	
	@SerializedName("mt_visit_social_profile")
	private int visitSocialProfile;
	
	@SerializedName("mt_visit_social_profile_url")
	private String visitSocialProfileUrl;
	
	@SerializedName("mt_follow_social_profile")
	private int followSocialProfile;

	@SerializedName("mt_follow_social_profile_url")
	private String followSocialProfileUrl;
	
	@SerializedName("mt_action_post_image_social_network")
	private String postImageSocialNetwork;
	
	@SerializedName("mt_action_post_image_message")
	private String postImageMessage;
	
	@SerializedName("mt_action_post_message_social_network")
	private String postMessageSocialNetwork;
	
	@SerializedName("mt_action_post_message_type")
	private String postMessageType;
	
	@SerializedName("mt_action_post_message")
	private String postMessage;
	
	@SerializedName("mt_action_post_message_image")
	private String postMessageImage;
	
	@SerializedName("mt_action_post_message_link")
	private String postMessageLink;
	
	@SerializedName("mt_action_post_message_static_page")
	private String postMessageStaticPage;
	
	@SerializedName("mt_show_image_url")
	private String showImageUrl;
	
	@SerializedName("mt_show_video")
	private String showVideo;
	
	@SerializedName("mt_show_audio")
	private String showAudio;
	
	/**
	 * This key does not follow the mt_ naming, so it must be matched exactly as written.
	 */
	@SerializedName("ActionAppCustomCallback")
	private String appCustomCallback;
	
	/**
	 * Free-form key/value pairs. The map is null when the JSON has no params key.
	 */
	@SerializedName("params")
	private HashMap<String, String> params;
	
	/**
	 * Constructor
	 */
	public Action()
	{
		
	}
	
	/**
	 * Constructor
	 * @param parcel
	 */
	Action(Parcel parcel)
	{
		// Fields must be read in exactly the same order and with the same types as writeToParcel
		// writes them. Adding a field means adding it at the same position in both places.
		actionType = parcel.readString();
		// readInt here pairs with writeInt in writeToParcel. Reading it as a string would shift
		// every field after it.
		coupon = parcel.readInt();
		couponUrl = parcel.readString();
		couponFallback = parcel.readString();
		productInfoType = parcel.readString();
		productInfoPage = parcel.readInt();
		productInfoUrl = parcel.readString();
		productInfoEan = parcel.readString();
		messageTitle = parcel.readString();
		messageContent = parcel.readString();
		vcard = parcel.readString();
		vcardType = parcel.readString();
		vcardFile = parcel.readString();
		actionUrl = parcel.readString();
		appUrlAndroid = parcel.readString();
		appFallbackUrl = parcel.readString();
		showSurvey = parcel.readInt();
		surveyUrl  = parcel.readString();
		visitSocialProfile = parcel.readInt();
		visitSocialProfileUrl = parcel.readString();
		followSocialProfile = parcel.readInt();
		followSocialProfileUrl = parcel.readString();
		postImageSocialNetwork = parcel.readString();
		postImageMessage = parcel.readString();
		postMessageSocialNetwork = parcel.readString();
		postMessageType = parcel.readString();
		postMessage = parcel.readString();
		postMessageImage = parcel.readString();
		postMessageLink = parcel.readString();
		postMessageStaticPage = parcel.readString();
		showImageUrl = parcel.readString();
		showVideo = parcel.readString();
		showAudio = parcel.readString();
		appCustomCallback = parcel.readString();
		// The last item read, matching the final writeMap in writeToParcel.
		params = parcel.readHashMap(String.class.getClassLoader());
	}

	/**
	 * Returns the action type
	 * @return actionType
	 * 			the action type
	 */
	public String getActionType()
	{
		return actionType;
	}

	/**
	 * Sets the coupon
	 * @param coupon
	 * 			the coupon
	 */
	public void setCoupon(int coupon)
	{
		this.coupon = coupon;
	}

	/**
	 * Sets the action type
	 * @param actionType
	 * 			the action type
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * Returns the params
	 * @return params
	 * 			the params
	 */
	public HashMap<String, String> getParams()
	{
		return params;
	}
	
	/**
	 * Sets the params
	 * @param params
	 * 			the params
	 */
	public void setParams(HashMap<String, String> params)
	{
		this.params = params;
	}

	/**
	 * Returns the coupon url
	 * @return couponUrl
	 * 			the coupon url
	 */
	public String getCouponUrl()
	{
		return couponUrl;
	}

	/**
	 * Sets the product info page
	 * @param productInfoPage
	 * 			the product info page
	 */
	public void setProductInfoPage(int productInfoPage)
	{
		this.productInfoPage = productInfoPage;
	}

	/**
	 * Sets the coupon url
	 * @param couponUrl
	 * 			the coupon url
	 */
	public void setCouponUrl(String couponUrl)
	{
		this.couponUrl = couponUrl;
	}

	/**
	 * Returns the coupon fallback url
	 * @return couponFallbackUrl
	 * 			the coupon fallback url
	 */
	public String getCouponFallback() 
	{
		return couponFallback;
	}
	
	/**
	 * Sets the coupon fallback url
	 * @param couponFallback
	 * 			the coupon fallback url
	 */
	public void setCouponFallback(String couponFallback) {
		this.couponFallback = couponFallback;
	}
	
	/**
	 * Returns the survey URL
	 * @return surveyUrl
	 * 			the survey URL
	 */
	public String getSurveyUrl() {
		return surveyUrl;
	}

	/**
	 * Sets the show survey
	 * @param showSurvey
	 * 			the show survey
	 */
	public void setShowSurvey(int showSurvey)
	{
		this.showSurvey = showSurvey;
	}

	/**
	 * Returns the product info url
	 * @return productInfoUrl
	 * 			the product info url
	 */
	public String getProductInfoUrl() {
		return productInfoUrl;
	}

	/**
	 * Sets the visit social profile
	 * @param visitSocialProfile
	 * 			the visit social profile
	 */
	public void setVisitSocialProfile(int visitSocialProfile)
	{
		this.visitSocialProfile = visitSocialProfile;
	}

	/**
	 * Sets the product info type
	 * @param productInfoType
	 * 			the product info type
	 */
	public void setProductInfoType(String productInfoType)
	{
		this.productInfoType = productInfoType;
	}

	/**
	 * Returns the message content
	 * @return messageContent
	 * 			the message content
	 */
	public String getMessageContent() {
		return messageContent;
	}

	/**
	 * Sets the follow social profile
	 * @param followSocialProfile
	 * 			the follow social profile
	 */
	public void setFollowSocialProfile(int followSocialProfile)
	{
		this.followSocialProfile = followSocialProfile;
	}

	/**
	 * Sets the product info URL
	 * @param productInfoUrl
	 * 			the product info URL
	 */
	public void setProductInfoUrl(String productInfoUrl)
	{
		this.productInfoUrl = productInfoUrl;
	}

	/**
	 * Returns the message title
	 * @return messageTitle
	 * 			the message title
	 */
	public String getMessageTitle() {
		return messageTitle;
	}

	/**
	 * Sets the product info EAN
	 * @param productInfoEan
	 * 			the product info EAN
	 */
	public void setProductInfoEan(String productInfoEan)
	{
		this.productInfoEan = productInfoEan;
	}

	/**
	 * Returns the vCard
	 * @return vcard
	 * 			the vcard
	 */
	public String getVcard() {
		return vcard;
	}
	
	/**
	 * Sets the message content
	 * @param messageContent
	 * 			the message content
	 */
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	/**
	 * Returns the action URL
	 * @return actionUrl
	 * 			the action URL
	 */
	public String getActionUrl() {
		return actionUrl;
	}

	/**
	 * Sets the message title
	 * @param messageTitle
	 * 			the message title
	 */
	public void setMessageTitle(String messageTitle)
	{
		this.messageTitle = messageTitle;
	}

	/**
	 * Returns the app URL
	 * @return appUrlAndroid
	 * 			the app URL
	 */
	public String getAppUrlAndroid() {
		return appUrlAndroid;
	}

	/**
	 * Sets the vCard
	 * @param vcard
	 * 			the vCard
	 */
	public void setVcard(String vcard) {
		this.vcard = vcard;
	}

	/**
	 * Returns the app fallback URL
	 * @return appFallbackUrl
	 * 			the app fallback URL
	 */
	public String getAppFallbackUrl() {
		return appFallbackUrl;
	}

	/**
	 * Sets the action URL
	 * @param actionUrl
	 * 			the action URL
	 */
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	/**
	 * Sets the app URL
	 * @param appUrlAndroid
	 * 			the app URL
	 */
	public void setAppUrlAndroid(String appUrlAndroid) {
		this.appUrlAndroid = appUrlAndroid;
	}

	/**
	 * Returns the visit social profile
	 * @return visitSocialProfile
	 * 			the visit social profile
	 */
	public int getVisitSocialProfile() {
		return visitSocialProfile;
	}

	/**
	 * Sets the app fallback URL
	 * @param appFallbackUrl
	 * 			the app fallback URL
	 */
	public void setAppFallbackUrl(String appFallbackUrl)
	{
		this.appFallbackUrl = appFallbackUrl;
	}

	/**
	 * Returns the visit social profile URL
	 * @return visitSocialProfileUrl
	 * 			the visit social profile URL
	 */
	public String getVisitSocialProfileUrl() {
		return visitSocialProfileUrl;
	}

	/**
	 * Sets the survey URL
	 * @param surveyUrl
	 *			the survey URL
	 */
	public void setSurveyUrl(String surveyUrl)
	{
		this.surveyUrl = surveyUrl;
	}

	/**
	 * Returns the follow social profile
	 * @return followSocialProfile
	 * 			the follow social profile
	 */
	public int getFollowSocialProfile() {
		return followSocialProfile;
	}

	/**
	 * Sets the visit social profile URL
	 * @param visitSocialProfileUrl
	 * 			the visit social profile URL
	 */
	public void setVisitSocialProfileUrl(String visitSocialProfileUrl)
	{
		this.visitSocialProfileUrl = visitSocialProfileUrl;
	}

	/**
	 * Returns the post image social network
	 * @return postImageSocialNetwork
	 * 			the post image social network
	 */
	public String getPostImageSocialNetwork()
	{
		return postImageSocialNetwork;
	}

	/**
	 * Sets the post image social network
	 * @param postImageSocialNetwork
	 * 			the post image social network
	 */
	public void setPostImageSocialNetwork(String postImageSocialNetwork) 
	{
		this.postImageSocialNetwork = postImageSocialNetwork;
	}
	
	/**
	 * Returns the post message social network
	 * @return postMessageSocialNetwork
	 * 			the post message social network
	 */
	public String getPostMessageSocialNetwork() {
		return postMessageSocialNetwork;
	}

	/**
	 * Sets the post message social network
	 * @param postMessageSocialNetwork
	 * 			the post message social network
	 */
	public void setPostMessageSocialNetwork(String postMessageSocialNetwork)
	{
		this.postMessageSocialNetwork = postMessageSocialNetwork;
	}

	/**
	 * Returns the post image message
	 * @return postImageMessage
	 * 			the post image message
	 */
	public String getPostImageMessage() {
		return postImageMessage;
	}

	/**
	 * Sets the post image message
	 * @param postImageMessage
	 * 			the post image message
	 */
	public void setPostImageMessage(String postImageMessage)
	{
		this.postImageMessage = postImageMessage;
	}

	/**
	 * Returns the post message
	 * @return postMessage
	 * 			the post message
	 */
	public String getPostMessage() {
		return postMessage;
	}

	/**
	 * Sets the post message
	 * @param postMessage
	 * 			the post message
	 */
	public void setPostMessage(String postMessage)
	{
		this.postMessage = postMessage;
	}

	/**
	 * Returns the post message image URL
	 * @return postMessageImage
	 * 			the post message image URL
	 */
	public String getPostMessageImage() {
		return postMessageImage;
	}

	/**
	 * Sets the post message image URL
	 * @param postMessageImage
	 * 			the post message image URL
	 */
	public void setPostMessageImage(String postMessageImage)
	{
		this.postMessageImage = postMessageImage;
	}

	/**
	 * Returns the post message link
	 * @return postMessageLink
	 * 			the post message link
	 */
	public String getPostMessageLink() {
		return postMessageLink;
	}

	/**
	 * Sets the post message link
	 * @param postMessageLink
	 * 			the post message link
	 */
	public void setPostMessageLink(String postMessageLink)
	{
		this.postMessageLink = postMessageLink;
	}

	/**
	 * Returns the post message static page
	 * @return postMessageStaticPage
	 * 			the post message static page
	 */
	public String getPostMessageStaticPage() {
		return postMessageStaticPage;
	}

	/**
	 * Sets the post message static page
	 * @param postMessageStaticPage
	 * 			the post message static page
	 */
	public void setPostMessageStaticPage(String postMessageStaticPage)
	{
		this.postMessageStaticPage = postMessageStaticPage;
	}

	/**
	 * Returns the show image URL
	 * @return showImageUrl
	 * 			the show image URL
	 */
	public String getShowImageUrl()
	{
		return showImageUrl;
	}

	/**
	 * Sets the show image URL
	 * @param showImageUrl
	 * 			the show image URL
	 */
	public void setShowImageUrl(String showImageUrl) {
		this.showImageUrl = showImageUrl;
	}

	/**
	 * Returns the show video
	 * @return showVideo
	 * 			the show video
	 */
	public String getShowVideo()
	{
		return showVideo;
	}

	/**
	 * Sets the show video
	 * @param showVideo
	 * 			the show video
	 */
	public void setShowVideo(String showVideo) {
		this.showVideo = showVideo;
	}

	/* Required classes for parcelization */
	
	/**
	 * Defines the content description
	 * @return as int the content description
	 */
	@Override
	public int describeContents()
	{
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * Sets the value of the fields of this class to the given parcel
	 * @param destination
	 * 			the destination parcel
	 * @param flags
	 */
	@Override
	public void writeToParcel(Parcel destination, int flags)
	{
		// The write order here defines the parcel layout that the Parcel constructor reads back
		// field by field.
		destination.writeString(actionType);
		destination.writeInt(coupon);
		destination.writeString(couponUrl);
		destination.writeString(couponFallback);
		destination.writeString(productInfoType);
		destination.writeInt(productInfoPage);
		destination.writeString(productInfoUrl);
		destination.writeString(productInfoEan);
		destination.writeString(messageTitle);
		destination.writeString(messageContent);
		destination.writeString(vcard);
		destination.writeString(vcardType);
		destination.writeString(vcardFile);
		destination.writeString(actionUrl);
		destination.writeString(appUrlAndroid);
		destination.writeString(appFallbackUrl);
		destination.writeInt(showSurvey);
		destination.writeString(surveyUrl);
		destination.writeInt(visitSocialProfile);
		destination.writeString(visitSocialProfileUrl);
		destination.writeInt(followSocialProfile);
		destination.writeString(followSocialProfileUrl);
		destination.writeString(postImageSocialNetwork);
		destination.writeString(postImageMessage);
		destination.writeString(postMessageSocialNetwork);
		destination.writeString(postMessageType);
		destination.writeString(postMessage);
		destination.writeString(postMessageImage);
		destination.writeString(postMessageLink);
		destination.writeString(postMessageStaticPage);
		destination.writeString(showImageUrl);
		destination.writeString(showVideo);
		destination.writeString(showAudio);
		destination.writeString(appCustomCallback);
		// Written last, so any new fields must be written and read before or after it consistently
		// in both methods.
		destination.writeMap(params);
	}
	
	/**
	 * Initializes a new {@link Action} object with the provided {@link Parcel} values.
	 */
	public static final Parcelable.Creator<Action> CREATOR = new ActionCreator();

	/**
	 * Returns the show audio string
	 * @return showAudio
	 * 			the show audio string
	 */
	public String getShowAudio()
	{
		return showAudio;
	}

	/**
	 * Sets the show audio
	 * @param showAudio
	 * 			the show audio string
	 */
	public void setShowAudio(String showAudio) {
		this.showAudio = showAudio;
	}

	/**
	 * Returns the app specific callback
	 * @return appCustomCallback
	 * 			the app specific callback
	 */
	public String getAppCustomCallback() 
	{
		return appCustomCallback;
	}

	/**
	 * Sets the app specific callback
	 * @param appCustomCallback
	 * 			the app specific callback
	 */
	public void setAppCustomCallback(String appCustomCallback)
	{
		this.appCustomCallback = appCustomCallback;
	}
}
