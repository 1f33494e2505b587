/*
 * Passes the registry and the key "TriggerNotVisited" to TriggerFactory, and turns each Trigger
 * model into a NotVisitedTrigger that fires while the campaign manager reports the trigger's point
 * as not yet visited.
 */
package io.talvanix.library.factory.triggersFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.TriggerFactory;
import io.talvanix.library.factory.triggersInterface.NotVisitedTrigger;
import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.model.Trigger;

public class NotVisitedTriggerFactory extends TriggerFactory{

	public NotVisitedTriggerFactory(FactoryRegistry factoryRegistry) {
		super(factoryRegistry, "TriggerNotVisited");
	}

	@Override 
	public TriggerInterface createTriggerInterface(Trigger data) {
		return new NotVisitedTrigger(data);
		
	}

}
