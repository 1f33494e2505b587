package io.talvanix.library.factory.triggersInterface;

import io.talvanix.library.Talvanix;
import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.model.Trigger;

import junit.framework.Assert;

/**
 * Fires while the campaign with the stored id is not yet done.
 */
public class NotVisitedTrigger implements TriggerInterface {

	private int idCampaign;
	
	public NotVisitedTrigger(Trigger t) {
		
		Assert.assertNotNull(Integer.valueOf(t.getNotVisitedPoint()));
		
		idCampaign = t.getNotVisitedPoint();
	}

	@Override
	public boolean checkEvent() {
		// Asks the campaign manager at every check, so completing the campaign stops the trigger
		// at once.
		return !Talvanix.getInstance().getBrainManager().getCampaignManager().isCampaignDone(idCampaign);
	}

	@Override
	public boolean isRequest() {
		return false;
	}

}
