/*
 * Registers itself as "ActionAppCustomCallback" when constructed. Each call wraps the given Action
 * in a new CustomCallbackAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.CustomCallbackAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class AppCustomCallbackActionFactory extends ActionFactory {

    public AppCustomCallbackActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionAppCustomCallback");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new CustomCallbackAction(action);
    }
}
