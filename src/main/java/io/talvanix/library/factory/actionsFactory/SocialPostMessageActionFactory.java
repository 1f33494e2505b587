/*
 * Registers itself as "ActionSocialPostMessage" when constructed. Each call reaches the social
 * manager through the Talvanix singleton's BrainManager and looks up the posting factory named by
 * the action's post-message network. It then builds a new ShareDialogAction from both the Action
 * and that network factory. The singleton must be ready whenever this runs.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.abstractFactory.SocialPostFactory;
import io.talvanix.library.factory.actionsInferface.ShareDialogAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.model.Action;

public class SocialPostMessageActionFactory extends ActionFactory {

    public SocialPostMessageActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionSocialPostMessage");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        Talvanix talvanix = Talvanix.getInstance();
        BrainManager brainManager = talvanix.getBrainManager();
        // An unregistered network name gives null, which ShareDialogAction receives as is.
        SocialPostFactory network = brainManager.getSocialManager().getFactories().get(action.getPostMessageSocialNetwork());
        return new ShareDialogAction(action, network);
    }
}
