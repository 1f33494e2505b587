/*
 * Registers itself as "ActionShowImage" when constructed. Each call wraps the given Action in a
 * new UrlRedirectAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.UrlRedirectAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class ShowImageActionFactory extends ActionFactory {

    public ShowImageActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionShowImage");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new UrlRedirectAction(action);
    }
}
