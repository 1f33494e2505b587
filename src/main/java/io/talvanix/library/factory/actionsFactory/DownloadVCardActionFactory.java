/*
 * Registers itself as "ActionDownloadVCard" when constructed. Each call wraps the given Action in
 * a new DownloadVCardAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.DownloadVCardAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class DownloadVCardActionFactory extends ActionFactory {

    public DownloadVCardActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionDownloadVCard");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new DownloadVCardAction(action);
    }
}
