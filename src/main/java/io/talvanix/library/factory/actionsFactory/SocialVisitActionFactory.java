/*
 * Registers itself as "ActionSocialVisit" when constructed. Each call wraps the given Action in a
 * new MessageRedirectAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.MessageRedirectAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class SocialVisitActionFactory extends ActionFactory {

    public SocialVisitActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionSocialVisit");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new MessageRedirectAction(action);
    }
}
