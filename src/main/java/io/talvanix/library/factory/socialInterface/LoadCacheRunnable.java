/*
 * Runnable posted by FacebookSocialProfile.loadCache; when the handler fires it, it starts an
 * action-less follow check.
 */
package io.talvanix.library.factory.socialInterface;

class LoadCacheRunnable implements Runnable {
	final FacebookSocialProfile profile;

	LoadCacheRunnable(FacebookSocialProfile profile) {
		this.profile = profile;
	}

	@Override
	public void run() {
		this.profile.followNow();
	}
}
