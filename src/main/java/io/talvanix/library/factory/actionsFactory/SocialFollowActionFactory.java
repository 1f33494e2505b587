/*
 * Registers itself as "ActionSocialFollow" when constructed. Each call reaches the social manager
 * through the Talvanix singleton's BrainManager and looks up a social profile by the action's
 * follow-profile key. It then builds a new SocialFollowAction from that profile alone; the Action
 * itself is not passed on, so the singleton and its brain manager must be ready whenever this
 * runs.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.SocialFollowAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.SocialProfileInterface;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.model.Action;

public class SocialFollowActionFactory extends ActionFactory {

    public SocialFollowActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionSocialFollow");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        Talvanix talvanix = Talvanix.getInstance();
        BrainManager brainManager = talvanix.getBrainManager();
        // An unknown profile key gives null, which is passed to SocialFollowAction as is.
        SocialProfileInterface socialProfile = brainManager.getSocialManager().getSocialProfiles().get(action.getFollowSocialProfile());

        return new SocialFollowAction(socialProfile);
    }


}
