/*
 * Tracks whether the user follows one Facebook profile, a page or a user, and drives the follow
 * flow. The constructor asks the web-service layer for the profile's id and page flag.
 * checkFollowing queries the Graph API and FollowCheckCallback stores the result and finishes or
 * resumes the waiting action. followOrPrompt opens the page in FbWebViewActivity or shows a
 * friends WebDialog for a user when the session is open; otherwise it requests publish permission
 * with LoginCallback, which calls it again after login. pendingAction and executeAfterFollow carry
 * the action across these steps and are shared with LoginCallback.
 */
package io.talvanix.library.factory.socialInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.octo.android.robospice.request.listener.RequestListener;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.abstractFactory.SocialPostFactory;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.SocialProfileInterface;
import io.talvanix.library.model.SocialProfile;
import io.talvanix.library.util.FbWebViewActivity;
import io.talvanix.library.ws.config.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage a facebook page or user and provide follow or Like functionality.
 */
public class FacebookSocialProfile implements SocialProfileInterface {

	/**
	 * A non-empty data array means the profile is followed; an error response leaves the flag
	 * unchanged. With its own action it finishes that action. Without one, and unless checkOnly,
	 * it executes pendingAction when executeAfterFollow is set and finishes it otherwise.
	 */
	private class FollowCheckCallback implements Request.Callback {

		private final ActionInterface action;
		private final boolean checkOnly;

		public FollowCheckCallback(ActionInterface action, boolean checkOnly) {
			this.action = action;
			this.checkOnly = checkOnly;
		}

		@Override
		public void onCompleted(Response response) {
			if (response.getError() != null) {
				Log.d("FacebookSocialProfile",
						"OnComplete error:" + response.getError().toString());
			} else {
				JSONObject obj = response.getGraphObject().getInnerJSONObject();
				int count = 0;
				try {
					// A response without a data array keeps count at 0, so it counts as not
					// following.
					count = obj.getJSONArray("data").length();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (count > 0) {
					setIsFollowing(true);
				} else {
					setIsFollowing(false);
				}
			}

			if (action != null) {
				action.finish();
			} else {
				if (pendingAction != null && !checkOnly) {
					if (executeAfterFollow) {
						ActionInterface execAct = pendingAction;
						// Both are cleared before execute runs, so a call back into this profile
						// from execute starts with no pending action.
						pendingAction = null;
						executeAfterFollow = false;
						execAct.execute();
					} else {
						pendingAction.finish();
						pendingAction = null;
					}
				}
			}
		}
	}

	/**
	 * Waits in the factory's read queue. Once the session is open it repeats the check, as
	 * check-only when there is no action, and removes itself; an exception ends the call without a
	 * check.
	 */
	private class FollowStatusCallback implements Session.StatusCallback {
		private final ActionInterface action;

		public FollowStatusCallback(ActionInterface action) {
			this.action = action;
		}

		@Override
		public void call(Session session, SessionState state, Exception ex) {
			if (ex != null) {
				return;
			}

			if (session.isOpened()) {
				checkFollowing(action, action == null);

				session.removeCallback(this);
			}
		}
	}

	/**
	 * Base for the RoboSpice listeners that receive the profile lookup, with the result given as a
	 * Bundle.
	 */
	abstract class ProfileRequestListener implements
			RequestListener<Bundle> {
		protected final FacebookSocialProfile owner;

		public ProfileRequestListener(FacebookSocialProfile owner) {
			this.owner = owner;
		}

		public void applyProfile(Bundle profile, FacebookSocialProfile dest) {
			// Bundle getters return 0 and false for missing keys, so a result without them gives
			// id 0 and a user profile.
			owner.profile.setProfileId(profile.getLong("id"));
			owner.isPage = profile.getBoolean("isPage");
		}
	}

	private boolean following;
	private Talvanix talvanix = Talvanix.getInstance();
    private SocialProfile profile;
	private FacebookFactory factory;
	/**
	 * Set by LoginCallback so the next action-less follow check executes pendingAction instead of
	 * finishing it.
	 */
	boolean executeAfterFollow;
	ProfileRequestListener profileListener;
	/**
	 * Action waiting for a follow check; set when a page is opened or by LoginCallback.
	 */
	ActionInterface pendingAction;
	/**
	 * Friends dialog while it is shown; WebDialogListener and dismissDialog clear it.
	 */
	WebDialog dialog;
	/**
	 * False until the profile lookup succeeds, so earlier checks use the friends path.
	 */
	private boolean isPage;

	private boolean requestBefore;

    public FacebookSocialProfile(FacebookFactory factory, SocialProfile profile) {
        this.factory = factory;
        this.profile = profile;
        this.following = false;
        this.requestBefore = false;
        this.executeAfterFollow = false;
        this.profileListener = new ProfileLoadListener(this, this);

		// loads the profile id and the page flag
		Bundle params = new Bundle();
		params.putString(ServerConfig.ExtraKeys.profileName,
				profile.getProfileName());
		// The lookup is asynchronous, and the profile id and page flag stay at their defaults
		// until ProfileLoadListener applies the result.
		talvanix.getBrainManager().getWSManager()
				.sendOperation(12,
						params, this.profileListener);
	}

	public SocialProfile getProfile() {
		return profile;
	}

	public void followAction(ActionInterface action){
		checkFollowing(action, false);
	}

	/**
	 * Already following finishes the action at once. With an open session the current package is
	 * marked EXECUTING_WITH_ACTIONS_OUT_SOCIAL before the page activity or friends dialog opens.
	 * With a closed session a first attempt requests publish permission; postJoin true, the retry
	 * from LoginCallback, just finishes the action.
	 */
	public void followOrPrompt(ActionInterface action, Boolean postJoin){
		if (!following) {
			Session session = factory.getSession();
			Activity activity = talvanix.getCurrentActivity();
			if (session.isOpened()) {
				talvanix.getBrainManager().getCampaignManager()
						.getCurrentPackage().setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT_SOCIAL);
				if (this.isPage) {
					Intent intent = new Intent(activity,
							FbWebViewActivity.class);
					intent.putExtra(Constants.FB_SOCIAL_ID,
							this.profile.getId());
					intent.putExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY,
							true);
					intent.putExtra(Constants.FB_PROFILE_NAME,
							this.profile.getProfileName());
					activity.startActivityForResult(intent,
							34);
					// The page activity's result arrives elsewhere, so the action is kept for the
					// follow check that completes it.
					pendingAction = action;

				} else {
					Bundle params = new Bundle();
					// The numeric id is formatted as decimal text, for example 42 becomes "42".
					params.putString("id",
							String.format("%d", this.profile
									.getProfileId()));
					dialog = new WebDialog.Builder(activity, session,
							"friends", params).build();
					dialog.setOnCompleteListener(new WebDialogListener(this,action));
					dialog.show();
				}

			} else {

				if (!postJoin) {
					LoginCallback callback = new LoginCallback(this, action);

					talvanix.getBrainManager().getCampaignManager()
							.getCurrentPackage().setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT_SOCIAL);
					factory.requestPublishPermissions(activity, callback);

				} else {
					action.finish();
				}

			}

		} else {

			action.finish();
		}
	}

	/**
	 * For profile id 42 a page queries me/likes/42 and a user me/friends/42. A closed session
	 * defers the check through the factory's read queue.
	 */
	public void checkFollowing(ActionInterface action, boolean checkOnly) {
		Session session = factory.getSession();

		if (session.isOpened()) {
			String path;

			path = isPage ? "likes" : "friends";

			FollowCheckCallback checkCallback = new FollowCheckCallback(action,checkOnly);
			Request request = Request.newGraphPathRequest(session,
					String.format("me/%s/%s", path, this.profile.getProfileId()),
					checkCallback);
			request.executeAsync();
		} else {
			Activity activity = talvanix.getCurrentActivity();
			factory.queueReadSession(activity, new FollowStatusCallback(action));
		}
	}

	/**
	 * An action-less check that, when it completes, runs or finishes pendingAction.
	 */
	public void followNow() {

		followAction(null);
	}

	@Override
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void follow(ActionInterface action) {
		followOrPrompt(action, false);
	}

	@Override
	public int getID() {
		return this.profile.getId();
	}

	@Override
	public SocialPostFactory getNetwork() {
		return factory;
	}

	@Override
	public boolean isFollowing() {
		return following;
	}

	@Override
	public boolean isRequestBefore() {
		return requestBefore;
	}

	@Override
	public void loadCache() {
		// Posts followNow to the main looper two seconds later, so the check runs on the main
		// thread whichever thread calls this.
		Handler mainHandler = new Handler(talvanix.getContext().getMainLooper());

		LoadCacheRunnable loadCacheRunnable = new LoadCacheRunnable(this);
		mainHandler.postDelayed(loadCacheRunnable, 2000);

	}

	@Override
	public void reshowDialog() {
		if (dialog != null) {
			dialog.show();
		}

	}

	@Override
	public void setIsFollowing(boolean following) {
		this.following = following;

	}

	@Override
	public void setIsRequestBefore(boolean requestBefore) {

		this.requestBefore = requestBefore;
	}
}
