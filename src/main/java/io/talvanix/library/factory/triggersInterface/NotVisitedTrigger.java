package io.talvanix.library.factory.triggersInterface;

import io.talvanix.library.Talvanix;
import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.model.Trigger;

import junit.framework.Assert;

/**
 * Fires while the stored point has not been visited since the daily reset.
 */
public class NotVisitedTrigger implements TriggerInterface {

	private int notVisitedPoint;
	
	public NotVisitedTrigger(Trigger t) {
		
		Assert.assertNotNull(Integer.valueOf(t.getNotVisitedPoint()));
		
		notVisitedPoint = t.getNotVisitedPoint();
	}

	@Override
	public boolean checkEvent() {
		// Asks the campaign manager at every check, so visiting the point stops the trigger at
		// once.
		return !Talvanix.getInstance().getBrainManager().getCampaignManager().isPointVisited(notVisitedPoint);
	}

	@Override
	public boolean isRequest() {
		return false;
	}

}
