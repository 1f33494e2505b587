package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.ContentRedirectAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

/**
 * Registered under "ActionPlaySound". Builds a new ContentRedirectAction for every Action passed in,
 * with no caching.
 */
public class PlaySoundActionFactory extends ActionFactory {

    public PlaySoundActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionPlaySound");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new ContentRedirectAction(action);
    }

}
