/*
 * Registers itself as "ActionLaunchApp" when constructed. Each call wraps the given Action in a
 * new OpenUrlAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.OpenUrlAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class LaunchAppActionFactory extends ActionFactory {

    public LaunchAppActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionLaunchApp");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new OpenUrlAction(action);
    }
}
