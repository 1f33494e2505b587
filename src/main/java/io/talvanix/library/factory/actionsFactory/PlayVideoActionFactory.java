package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.SimpleRedirectAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

/**
 * Registered under "ActionPlayVideo". Builds a new SimpleRedirectAction for every Action passed
 * in, with no caching.
 */
public class PlayVideoActionFactory extends ActionFactory {

    public PlayVideoActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionPlayVideo");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new SimpleRedirectAction(action);
    }
}
