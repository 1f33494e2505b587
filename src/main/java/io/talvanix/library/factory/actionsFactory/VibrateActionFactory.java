/*
 * Registers itself as "ActionVibrate" when constructed. Each call wraps the given Action in a new
 * VibrateAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.VibrateAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class VibrateActionFactory extends ActionFactory {

    public VibrateActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionVibrate");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new VibrateAction(action);
    }
}
