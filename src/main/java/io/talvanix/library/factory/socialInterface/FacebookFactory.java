/*
 * Posts feed messages and photos to the user's Facebook account through the Facebook SDK Session
 * and Request classes, and keeps one shared active session. The constructor reads the app id from
 * manifest meta-data and binds the active session. publishFeed and postPhoto post at once when
 * that session is open. Otherwise they ask for publish permission and register a session callback
 * that repeats the same post once the session opens. postMessage only shows a confirmation dialog
 * whose listeners call publishFeed or finish the action, and callbacks that need a read session
 * wait in pendingCallbacks until readRequested is set.
 */
package io.talvanix.library.factory.socialInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import io.talvanix.library.Talvanix;
import io.talvanix.library.R;
import io.talvanix.library.factory.abstractFactory.SocialPostFactory;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.managers.SocialManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import junit.framework.Assert;

public class FacebookFactory extends SocialPostFactory {

	/**
	 * Singleton that supplies the context, the current activity and the permission dialogs used
	 * throughout.
	 */
	private Talvanix talvanix = Talvanix.getInstance();
	/**
	 * Status callbacks held back by queueReadSession before any read login started;
	 * PendingSessionCallback and PendingSessionRetryCallback copy, clear and run them once a
	 * session reaches OPENED.
	 */
	LinkedList<Session.StatusCallback> pendingCallbacks;

	/**
	 * Set when a read login is started or a queued batch is released; from then on
	 * queueReadSession requests read permissions directly instead of queueing.
	 */
	boolean readRequested;
	private String appId;
	AlertDialog permissionDialog;
	/**
	 * Session used for posting; ensureSession sets it, and the post session callbacks overwrite it
	 * with the session they were notified about.
	 */
	Session session;
	private boolean publishRequested;

	public FacebookFactory(SocialManager registry) {
		super(registry, "facebook");
		// readAppId also creates the callback queue and the session, so the queue is null until it
		// has run.
		this.readAppId();
	}

	/**
	 * The message is always sent; link and picture are added only when non-null. The request runs
	 * asynchronously and FeedPostCallback turns its response into success or error on the action.
	 */
	final void publishFeed(ActionInterface action, String message, String link, String picture) {
			if (session.isOpened()) {
				Bundle postParams = new Bundle();
				postParams.putString("message", message);
				if (link != null) {
					postParams.putString("link", link);
				}
				if (picture != null) {
					postParams.putString("picture", picture);
				}

				Request.Callback callback = new FeedPostCallback(this, action);
				Request request = new Request(session, "me/feed", postParams,
						HttpMethod.POST, callback);

				request.executeAsync();
			} else {
				FeedPostSessionCallback callback;

				// retries the post once the session is open
				callback = new FeedPostSessionCallback(this, action, message,
						link,picture);

				Activity activity = talvanix.getCurrentActivity();
				requestPublishPermissions(activity, callback);
			}
	}

	/**
	 * A failed package lookup logs and fails a JUnit assertion, which throws AssertionFailedError
	 * out of the constructor; a manifest without meta-data leaves appId null.
	 */
	private void readAppId() {
		ApplicationInfo ai = null;
		try {
			ai = talvanix
					.getContext()
					.getPackageManager()
					.getApplicationInfo(
							talvanix.getContext().getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
			Assert.assertTrue(
					"Put the com.facebook.sdk.ApplicationId in AndroidManifest.xml, please",
					false);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.assertTrue("Some other problems", false);
		}
		if (ai != null && ai.metaData != null) {
			appId = ai.metaData.getString("com.facebook.sdk.ApplicationId");
		}
		this.pendingCallbacks = new LinkedList<Session.StatusCallback>();
		this.readRequested = false;
		this.publishRequested = false;
		// ensureSession comes after the appId lookup because a newly built session takes that id.
		ensureSession();
	}

	@Override
	public String getNetworkName() {
		return "facebook";
	}

	/**
	 * Requests read permissions (likes, friends) for the active session. If
	 * the session does not open, publish permissions are requested as well.
	 */
	public void requestReadPermissions(Activity activity,
			Session.StatusCallback callback) {
		// Without a current activity nothing happens, and the callback is neither run nor
		// registered.
		if (talvanix.getCurrentActivity() != null) {
			Session session = Session.getActiveSession();
			// A session already OPENING is not opened again, but the callbacks below are still
			// added so they hear how that open ends.
			if (session.getState() != SessionState.OPENING) {
				readRequested = true;
				final ArrayList<String> permissions = new ArrayList<String>();
				Session.OpenRequest openRequest = new Session.OpenRequest(activity);

				permissions.add("user_likes");
				permissions.add("user_friends");

				openRequest.setPermissions(permissions);

				session.openForRead(openRequest);
				// When the session is not open right after openForRead, the same request is
				// widened with publish_actions and opened for publish.
				if (!session.isOpened()) {
					permissions.add("publish_actions");
					openRequest.setPermissions(permissions);
					session.openForPublish(openRequest);
				}

			}
			session.addCallback(callback);
			// PendingSessionCallback releases everything queueReadSession held back once this
			// session reaches OPENED.
			session.addCallback(new PendingSessionCallback(this));
		}
	}

	/**
	 * The bitmap travels in the Bundle as a Parcelable under picture, with the caption as message.
	 * With a closed session, PhotoPostSessionCallback calls this method again after the session
	 * opens.
	 */
	public void postPhoto(ActionInterface action, Bitmap bitmap, String caption) {

		if (session.isOpened()) {
			Bundle params = new Bundle();
			params.putString("message", caption);
			params.putParcelable("picture", bitmap);

			Request.Callback callback = new PhotoPostCallback(this, action);
			Request request = new Request(session, "me/photos", params,
					HttpMethod.POST, callback);

			request.executeAsync();
		} else {
			PhotoPostSessionCallback callback;

			// retries the upload once the session is open
			callback = new PhotoPostSessionCallback(this, action, bitmap,
					caption);

			Activity activity = talvanix.getCurrentActivity();
			requestPublishPermissions(activity,callback);
		}
	}

	@Override
	public void postImage(ActionInterface action, Uri imageUri, String message) {
		// A URI that cannot be opened shows the post error instead of posting.
		try {
			InputStream imageStream = talvanix.getContext()
					.getContentResolver().openInputStream(imageUri);
			postPhoto(action, BitmapFactory.decodeStream(imageStream), message);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showPostError(action);
		}

	}

	@Override
	public void postMessage(ActionInterface action,
			String message, String link, String picture) {
		// Nothing is posted yet: confirming calls publishFeed and cancelling finishes the action.
		// The dialog is kept so dismissDialog and redisplayDialog can hide and show it.
		DialogInterface.OnClickListener listenerOK = new PublishConfirmListener(
				this, action, message, link, picture);
		DialogInterface.OnClickListener listenerCancel = new PublishCancelListener(
				this, action);

		permissionDialog = talvanix.showAlertPermissionSocialUser("facebook",
                R.string.mt_social_request_publish_message,
                listenerOK,
				listenerCancel);
	}

	@Override
	public void dismissDialog() {
		super.dismissDialog();
		if (permissionDialog != null) {
			permissionDialog.dismiss();
			// Cleared so a later redisplayDialog does not show a dismissed dialog again.
			permissionDialog = null;
		}
	}

	/**
	 * Before any read login, callbacks wait in pendingCallbacks for a later login to release them;
	 * after one, each call starts its own read request with the callback attached.
	 */
	public void queueReadSession(Activity activity,
			Session.StatusCallback callback) {
		if (readRequested) {
			requestReadPermissions(activity, callback);
		} else {
			pendingCallbacks.add(callback);
		}
	}

	@Override
	public void redisplayDialog() {
		super.redisplayDialog();
		if (permissionDialog != null) {
			permissionDialog.show();
		}
	}

	/**
	 * Asks only for publish_actions, with the same guards as requestReadPermissions: no current
	 * activity means no-op, and an OPENING session is not reopened.
	 */
	public void requestPublishPermissions(Activity activity,
			Session.StatusCallback callback) {

		if (talvanix.getCurrentActivity() != null) {
			Session session = Session.getActiveSession();
			if (session.getState() != SessionState.OPENING) {
				publishRequested = true;
				Session.OpenRequest openRequest = new Session.OpenRequest(activity);
				final ArrayList<String> permissions = new ArrayList<String>();

				permissions.add("publish_actions");
				openRequest.setPermissions(permissions);
				session.openForPublish(openRequest);
			}
			session.addCallback(callback);
			// Lets read callbacks queued earlier run once this publish login opens the session.
			session.addCallback(new PendingSessionRetryCallback(this));
		}
	}

	/**
	 * Reuses the SDK's active session unless it is missing or closed. In that case it builds one
	 * with appId and installs it as active, so later Session.getActiveSession calls return it.
	 */
	public Session ensureSession() {
		session = Session.getActiveSession();
		if (session == null || session.getState().isClosed()) {
			session = new Session.Builder(talvanix.getContext())
					.setApplicationId(appId).build();
			Session.setActiveSession(session);
		}
		return session;
	}

	public Session getSession() {

		return session;
	}
}
