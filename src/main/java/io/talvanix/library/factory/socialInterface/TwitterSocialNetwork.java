/*
 * Publishes text or image posts to Twitter for the current action and runs the OAuth login those
 * posts need. postMessage stores the post and shows a permission dialog whose retry button calls
 * checkAuthAndPublish, while postImage calls that method at once. checkAuthAndPublish either
 * verifies the stored tokens or sends operation 6. handleResponse then opens the login page,
 * finishOAuth sends the verifier as operation 7, and that reply runs publishPending. The fields
 * action, postType, message, imageUri and authorizeCallback are overwritten by each call, so only
 * one pending post exists at a time.
 */
package io.talvanix.library.factory.socialInterface;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.abstractFactory.SocialPostFactory;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.AuthorizeSocialInterface;
import io.talvanix.library.interfaces.OAuthInterface;
import io.talvanix.library.managers.SocialManager;
import io.talvanix.library.util.TwitterWebViewActivity;
import io.talvanix.library.ws.WsManager;
import io.talvanix.library.ws.config.ServerConfig;
import io.talvanix.library.ws.operation2.UploadImageTwitterRequest;
import io.talvanix.library.ws.operation2.VerifyTwitterCredentialsRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import junit.framework.Assert;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterSocialNetwork extends SocialPostFactory implements RequestListener,OAuthInterface {
	Talvanix talvanix = Talvanix.getInstance();
	private RequestToken requestToken;
	private String consumerKey;
    private String consumerSecret;
	ActionInterface action;
	private String message;
	private Uri imageUri;
	private AuthorizeSocialInterface authorizeCallback;
	/**
	 * NO_POST until a post or follow is requested; publishPending does nothing for NO_POST.
	 */
	Constants.SocialPostType postType;
	/**
	 * Set only by requestPublish and cleared by whichever button or dismissDialog runs first; the
	 * retry and cancel listeners act only while it is non-null.
	 */
	AlertDialog permissionDialog;
	/**
	 * Set by every constructor call, so getInstance returns the most recently built network and
	 * null before the first one.
	 */
	private static TwitterSocialNetwork instance;
	
	public static OAuthInterface getInstance(){
		return instance;
	}
	
	public TwitterSocialNetwork(SocialManager socialManager){
		super(socialManager, "twitter");
		instance = this;
		this.postType = Constants.SocialPostType.NO_POST;
		try{
            InputStream in = talvanix.getContext().getResources().getAssets().open("oauth_consumer.properties");
            Properties props = new Properties();
            props.load(in);
            consumerKey = props.getProperty("twitter.com.consumer_key", null);
            consumerSecret = props.getProperty("twitter.com.consumer_secret", null);
        }catch(IOException e){
            Assert.assertTrue("The file oauthConsumer.properties is required", true);
        }
        // If the assets file cannot be opened or read, both keys stay null and these asserts
        // throw, so construction needs both properties.
        Assert.assertNotNull("The property twitter.com.consumer_key is required in oauth_consumer.properties", this.consumerKey);
        Assert.assertNotNull("The property twitter.com.consumer_secret is required in oauth_consumer.properties", this.consumerSecret);
	}

	@Override
	public void postMessage(ActionInterface action, String message, String link, String picture) {
		requestPublish(action, Constants.SocialPostType.POST_SOCIAL_MSG, message, link, picture);	
	}
	
	/**
	 * Only stores the pending post and asks the user first. The text is the message, then link and
	 * picture each on a new line if non-empty, e.g. "M", "L", "" gives "M\nL". message must be
	 * non-null when a link or picture is present.
	 */
	private void requestPublish(ActionInterface action, Constants.SocialPostType socialPostType, String message, String link, String picture){
		this.action = action;
		this.postType = socialPostType;
		this.message = message;
		if(!TextUtils.isEmpty(link)){
			this.message = this.message.concat("\n" + link);
		}
		if(!TextUtils.isEmpty(picture)){
			this.message = this.message.concat("\n" + picture);
		}
		RetryPublishClickListener positiveButton = new RetryPublishClickListener(this);
		CancelPublishClickListener negativeButton = new CancelPublishClickListener( this);
		// The dialog is kept so that dismissDialog and redisplayDialog can hide and show it while
		// the post waits.
		permissionDialog = talvanix.showAlertPermissionSocialUser("twitter", io.talvanix.library.R.string.mt_social_request_publish_message, positiveButton, negativeButton);
	}
	/**
	 * Called once the tokens are valid, either from TwitterCheckListener or from the operation 7
	 * reply. A message post sends operation 8, whose reply handleResponse reports. An image post
	 * uploads imageUri with message as its text and reports through PostResultListener. A follow
	 * hands over to authorizeCallback, which sends its own request.
	 */
	void publishPending(){
		Bundle data = new Bundle();
		if(postType == Constants.SocialPostType.POST_SOCIAL_MSG){
			data.putString(ServerConfig.ExtraKeys.statusMsg, message);		
			talvanix.getBrainManager().getWSManager().sendOperation(8, data, this);
		}else if(postType == Constants.SocialPostType.POST_SOCIAL_IMAGE){
			talvanix.getBrainManager().getWSManager().executeOrQueue(new UploadImageTwitterRequest(this, imageUri, message, talvanix.getDataStore()),new PostResultListener(this));
		}else if(postType == Constants.SocialPostType.FOLLOW){
			this.authorizeCallback.authorized();
		}
	}
	
	@Override
	public String getNetworkName() {
		return "twitter";
	}

	public void handleResponse(Bundle result){
		// A null result becomes an empty bundle, so success reads false and the request type reads
		// 0, which matches no case, and nothing happens.
		if(result == null){result = new Bundle();}
		boolean success = result.getBoolean(ServerConfig.ExtraKeys.requestResultBool, false);
        switch(result.getInt(ServerConfig.ExtraKeys.requestType)) {
        case 6: // request token received, open the authentication page
        	requestToken = (RequestToken) result.getSerializable(ServerConfig.ExtraKeys.requestToken);
        	if(requestToken==null){
        		showPostError(action);
        	}else{
        		talvanix.getBrainManager().getCampaignManager().getCurrentPackage().setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT_SOCIAL);
        	    Intent intent = new Intent(talvanix.getContext(), TwitterWebViewActivity.class);
                intent.putExtra(Constants.ExtraIntent.KEY_URL_WEBVIEW, requestToken.getAuthenticationURL());
                intent.putExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, true);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity; Android refuses such a start without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	    talvanix.getContext().startActivity(intent);
        	}
        	break;
        case 7: // access token received
        	// The access token reply carries no post data, so publishing reuses the fields stored
        	// before the login.
        	publishPending();
        	break;
        case 8: // message posted
		    if(success){
		    	showPostSuccess(action);
		    }else{
		    	showPostError(action);
		    }
        	break;
		}
	
	}
	
	/**
	 * Unlike postMessage, this shows no permission dialog and goes straight to the auth check. Any
	 * exception thrown while starting the check reports a post error instead of propagating.
	 */
	@Override
	public void postImage(ActionInterface action, Uri imageUri,String titlePost) {
		try{
			this.action = action;
			this.postType = Constants.SocialPostType.POST_SOCIAL_IMAGE;
			this.message = titlePost;
			this.imageUri = imageUri;
			 checkAuthAndPublish(null, this.action, this.postType);
		}catch (Exception e) {
			e.printStackTrace();
			showPostError(action);
		}
	}
	/**
	 * Stores the action, type and callback for the later publishPending, then picks a path. If the
	 * built configuration lacks the access token or its secret, operation 6 starts a fresh login;
	 * otherwise the pair is verified. callback is null for posts and the follow profile for
	 * FOLLOW.
	 */
	public void checkAuthAndPublish(AuthorizeSocialInterface callback, ActionInterface action, Constants.SocialPostType socialPostType) {
		this.action = action;
		this.postType = socialPostType;
		this.authorizeCallback = callback;
		WsManager wsManager = talvanix.getBrainManager().getWSManager();
		Twitter twitter = createTwitter();
		String oauthAccessToken = twitter.getConfiguration().getOAuthAccessToken();
		String oauthAccessTokenSecret = twitter.getConfiguration().getOAuthAccessTokenSecret();
		if(oauthAccessToken==null || oauthAccessTokenSecret==null){
			wsManager.sendOperation(6, null, this);	
		}else{
			wsManager.executeOrQueue(new VerifyTwitterCredentialsRequest(twitter, this.talvanix.getDataStore()), new TwitterCheckListener(this, wsManager));
		}
		
	}
	
	@Override
	public void dismissDialog() {
		super.dismissDialog();
		
		// Clearing permissionDialog makes the retry and cancel listeners ignore any later click.
		if(permissionDialog!=null){permissionDialog.dismiss();permissionDialog=null;}
	}
	
	@Override
	public void redisplayDialog() {
		super.redisplayDialog();
		if(permissionDialog!=null)permissionDialog.show();
	}
	
	public Twitter createTwitter() {
        Configuration configuration = createConfigBuilder().build();
        return new TwitterFactory(configuration).getInstance();
	}
	
	/**
	 * Always sets the consumer key and secret. The access token and its secret are applied only as
	 * a pair, so a stored token without a secret leaves both unset here.
	 */
	public ConfigurationBuilder createConfigBuilder() {
		
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(consumerKey);
    	builder.setOAuthConsumerSecret(consumerSecret);
    	String accessToken = talvanix.getDataStore().getTwitterAccessTokenKey();
    	String accessTokenSecret = talvanix.getDataStore().getTwitterAccessTokenSecret();
    	if(accessToken!=null && accessTokenSecret!=null){
    		builder.setOAuthAccessToken(accessToken);
            builder.setOAuthAccessTokenSecret(accessTokenSecret);
    	}
        return builder;
	}
	public RequestToken getRequestToken() {
		return requestToken;
	}
	
	/**
	 * Receives the URL the login page ended on. With an oauth_verifier query value, that value
	 * goes out as operation 7. Without one, a follow with a callback is reported cancelled and
	 * anything else finishes the action. A null URL finishes the action only if one is set.
	 */
	@Override
	public void finishOAuth(String url) {
		if(url!=null){
			Uri uri = Uri.parse(url);
			String verifier = uri.getQueryParameter("oauth_verifier");
			if(verifier!=null){
				Bundle bundle = new Bundle();
				bundle.putString(ServerConfig.ExtraKeys.requestTokenVerifier, verifier);
				talvanix.getBrainManager().getWSManager().sendOperation(7, bundle, this);
			}else{
				if(postType == Constants.SocialPostType.FOLLOW && authorizeCallback!=null){
					this.authorizeCallback.cancelled();
				}else{
					action.finish();
				}
			}
		
		}else if(action!=null){
			action.finish();
		}
	}
	
	/**
	 * Any failed operation 6, 7 or 8 request ends in a post error for the current action.
	 */
	@Override
	public void onRequestFailure(SpiceException spiceException) {
		showPostError(action);
	}

	@Override
	public void onRequestSuccess(Object result) {
		handleResponse((Bundle)result);
	}
}
