/*
 * Registers itself as "ActionVisitURL" when constructed. Each call wraps the given Action in a new
 * HtmlRedirectAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.HtmlRedirectAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class VisitUrlActionFactory extends ActionFactory {

    public VisitUrlActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionVisitURL");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new HtmlRedirectAction(action);
    }
}
