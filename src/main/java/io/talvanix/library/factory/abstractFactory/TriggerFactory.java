/*
 * Base for trigger factories. The constructor adds the instance to the registry under its trigger
 * name, and each subclass builds a TriggerInterface from a Trigger.
 */
package io.talvanix.library.factory.abstractFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.model.Trigger;

public abstract class TriggerFactory {
    public TriggerFactory(FactoryRegistry factoryRegistry, String triggerName) {
        factoryRegistry.registerTriggerFactory(triggerName, this);
    }

    public abstract TriggerInterface createTriggerInterface(Trigger trigger);
}
