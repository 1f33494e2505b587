/*
 * Represents one profile the user can be asked to follow on Twitter, keeping the follow state in
 * memory. follow shows a permission dialog; its confirm button runs the network's auth check with
 * this object as the callback. Once authorized, it sends operation 10 with the profile id and
 * name, and the reply sets following and finishes the action. Declining or cancelling the login
 * marks the profile as asked and finishes the action; cancelling also sets following to false.
 */
package io.talvanix.library.factory.socialInterface;

import android.app.AlertDialog;
import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.talvanix.library.Talvanix;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.AuthorizeSocialInterface;
import io.talvanix.library.interfaces.SocialProfileInterface;
import io.talvanix.library.factory.abstractFactory.SocialPostFactory;
import io.talvanix.library.model.SocialProfile;
import io.talvanix.library.ws.config.ServerConfig;

public class TwitterSocialProfile implements RequestListener, SocialProfileInterface, AuthorizeSocialInterface {
	private Talvanix talvanix = Talvanix.getInstance();
    AlertDialog dialog;
	private SocialProfile profile;
	private boolean following;
	boolean requestBefore;
	TwitterSocialNetwork twitter;
	ActionInterface action;
	

	public TwitterSocialProfile(TwitterSocialNetwork twitterSocialNetwork, SocialProfile profile) {
		this.twitter = twitterSocialNetwork;
		this.profile = profile;
		this.following = false;
		this.requestBefore = false;
	}
	
	public SocialProfile getProfile() {
		return profile;
	}

	@Override
	public void loadCache() {
	}


	@Override
	public void follow(ActionInterface action) {
		this.action = action;
		FollowConfirmClickListener positiveButton = new FollowConfirmClickListener(this);
		FollowDeclineClickListener negativeButton = new FollowDeclineClickListener(this);
		// The dialog is kept so that dismissDialog and reshowDialog can hide and show it; the
		// confirm and decline buttons clear it.
		dialog = talvanix.showAlertPermissionSocialUser("twitter", io.talvanix.library.R.string.mt_social_request_access_message, positiveButton, negativeButton);
	}

	public void handleResponse(Bundle result){
		int resultType = result.getInt(ServerConfig.ExtraKeys.requestType);
    	// Set before the switch, so any reply, even one with a type other than 10, marks the
    	// profile as asked. A missing type reads 0, and then only this step happens.
    	setIsRequestBefore(true);
        switch(resultType) {
        case 10: // follow result
        	following = result.getBoolean(ServerConfig.ExtraKeys.followResult);
        	action.finish();
        	break;
		}
	
	}
	
	@Override
	public int getID() {
		return profile.getId();
	}

    /**
     * A failed follow request leaves following and requestBefore unchanged and finishes the
     * action.
     */
    @Override
	public void onRequestFailure(SpiceException spiceException) {
		action.finish();
	}

	@Override
	public void onRequestSuccess(Object result) {
		handleResponse((Bundle)result);
	}

	@Override
	public SocialPostFactory getNetwork() {
		return twitter;
	}

	@Override
	public boolean isRequestBefore() {
		return requestBefore;
	}

	@Override
	public boolean isFollowing() {
		return following;
	}

	@Override
	public void setIsRequestBefore(boolean value) {
		this.requestBefore = value;
	}

	@Override
	public void setIsFollowing(boolean isFollowing) {
		this.following = isFollowing;
	}
	
	/**
	 * Called by the network's publishPending for a FOLLOW post once the tokens are valid; the
	 * reply comes back to handleResponse here.
	 */
	@Override
	public void authorized() {
		Bundle data = new Bundle();
		data.putInt(ServerConfig.ExtraKeys.followProfileId, this.profile.getId());
		data.putString(ServerConfig.ExtraKeys.followUserId, this.profile.getProfileName());
		this.talvanix.getBrainManager().getWSManager().sendOperation(10, data, this);
	}
	
	@Override
	public void cancelled() {
		this.following = false;
		this.requestBefore = true;
		action.finish();
	}
	
	/**
	 * Clearing the reference means a later reshowDialog does nothing.
	 */
	@Override
	public void dismissDialog() {
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}
	@Override
	public void reshowDialog() {
		if(dialog!=null){
			dialog.show();
		}
	}

}
