/*
 * Registers itself as "ActionDeliverCoupon" when constructed. Each call wraps the given Action in
 * a new WalletPassAction; nothing is cached, so every call returns a separate instance.
 */
package io.talvanix.library.factory.actionsFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.ActionFactory;
import io.talvanix.library.factory.actionsInferface.WalletPassAction;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.model.Action;

public class DeliverCouponActionFactory extends ActionFactory {

    public DeliverCouponActionFactory(FactoryRegistry factoryRegistry) {
        super(factoryRegistry, "ActionDeliverCoupon");
    }

    @Override
    public ActionInterface createActionInterface(Action action) {
        return new WalletPassAction(action);
    }
}
