/*
 * Registers itself as "ActionShowMessage" when constructed. Each call wraps the given Action in a
 * new AlertDialogAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.AlertDialogAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class ShowMessageActionFactory extends ActionFactory {

    public ShowMessageActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionShowMessage");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new AlertDialogAction(action);
    }
}
