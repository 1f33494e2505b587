/*
 * RoboSpice listener for the profile lookup started in the FacebookSocialProfile constructor.
 * Success copies the id and page flag into the owner and drops the owner's reference to this
 * listener; failure does nothing, so the defaults remain.
 */
package io.talvanix.library.factory.socialInterface;

import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;

class ProfileLoadListener extends
		FacebookSocialProfile.ProfileRequestListener {
	protected final FacebookSocialProfile profile;

	ProfileLoadListener(FacebookSocialProfile profile,
			FacebookSocialProfile owner) {
		// The qualified super call supplies the enclosing instance that the inner base class
		// needs.
		profile.super(owner);
		this.profile = profile;
	}

	public void handleLoad(Bundle result) {
		this.applyProfile(result, this.profile);
		this.owner.profileListener = null;
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
	}

	@Override
	public void onRequestSuccess(Bundle result) {
		handleLoad(result);
	}
}
