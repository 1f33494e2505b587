/*
 * Registers itself as "ActionSurvey" when constructed. Each call wraps the given Action in a new
 * CustomerUrlAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.CustomerUrlAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class SurveyActionFactory extends ActionFactory {

    public SurveyActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionSurvey");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new CustomerUrlAction(action);
    }
}
