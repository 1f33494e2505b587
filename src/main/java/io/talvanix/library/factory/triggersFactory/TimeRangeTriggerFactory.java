/*
 * Passes the registry and the key "TriggerInTimeRange" to TriggerFactory, and turns each Trigger
 * model into a TimeRangeTrigger built from its begin and end times.
 */
package io.talvanix.library.factory.triggersFactory;

import io.talvanix.library.factory.FactoryRegistry;
import io.talvanix.library.factory.abstractFactory.TriggerFactory;
import io.talvanix.library.factory.triggersInterface.TimeRangeTrigger;
import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.model.Trigger;

public class TimeRangeTriggerFactory extends TriggerFactory{

	public TimeRangeTriggerFactory(FactoryRegistry factoryRegistry) {
		super(factoryRegistry, "TriggerInTimeRange");
	}

	@Override 
	public TriggerInterface createTriggerInterface(Trigger data) {
		return new TimeRangeTrigger(data);
		
	}

}
