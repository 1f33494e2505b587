/*
 * Base for action factories. The constructor adds the subclass instance to the registry under its
 * action name, and each subclass turns an Action into an ActionInterface.
 */
package io.talvanix.library.factory.abstractFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public abstract class ActionFactory {

    public ActionFactory(FactoryRegistry factoryRegistry, String actionName) {
        factoryRegistry.registerActionFactory(actionName, this);
    }

    public abstract ActionInterface createActionInterface(Action action);
}
