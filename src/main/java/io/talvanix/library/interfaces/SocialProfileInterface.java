/*
 * Contract for one social network profile: following through an action, its network factory and
 * id, stored following and request-before flags, cache loading, and showing or dismissing its
 * dialog.
 */
package io.talvanix.library.interfaces;

import io.talvanix.library.factory.abstractFactory.SocialPostFactory;

public interface SocialProfileInterface {

	void follow(ActionInterface action);

	SocialPostFactory getNetwork();

	int getID();

	boolean isFollowing();

	void setIsRequestBefore(boolean isRequestBefore);

	boolean isRequestBefore();

	void setIsFollowing(boolean ok);

	void loadCache();

	void reshowDialog();

	void dismissDialog();

}
