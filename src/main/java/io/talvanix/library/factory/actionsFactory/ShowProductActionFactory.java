package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.PageRedirectAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

/**
 * Registered under "ActionShowProduct". Builds a new PageRedirectAction for every Action passed
 * in, with no caching.
 */
public class ShowProductActionFactory extends ActionFactory {

    public ShowProductActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionShowProduct");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new PageRedirectAction(action);
    }



}
