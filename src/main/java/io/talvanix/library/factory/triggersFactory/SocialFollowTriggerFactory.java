/*
 * Passes the registry and the key "TriggerSocialFollow" to TriggerFactory, and builds a
 * SocialFollowAction for the social profile named by each Trigger model's social network, serving
 * it as the trigger.
 */
package io.talvanix.library.factory.triggersFactory;

import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.TriggerFactory;
import io.talvanix.library.factory.actionsInferface.SocialFollowAction;
import io.talvanix.library.interfaces.SocialProfileInterface;
import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.model.Trigger;

public class SocialFollowTriggerFactory extends TriggerFactory{

	public SocialFollowTriggerFactory(FactoryRegistry factoryRegistry) {
		super(factoryRegistry, "TriggerSocialFollow");
	}

	@Override 
	public TriggerInterface createTriggerInterface(Trigger data) {
		// Resolves the profile through the global Talvanix singleton at creation time, so the
		// brain manager must already exist; getSocialManager creates the social manager on first
		// use.
		SocialProfileInterface socialProfile = Talvanix.getInstance().getBrainManager().getSocialManager().getSocialProfiles().get(data.getSocialNetwork());
		return new SocialFollowAction(socialProfile);
		
	}

}
