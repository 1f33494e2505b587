/*
 * Fires while the current local time of day lies between a begin and an end time given as "HH:mm".
 * Both times are parsed once, in the constructor. Each check compares only hours and minutes,
 * counted as minutes since midnight.
 */
package io.talvanix.library.factory.triggersInterface;

import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.model.Trigger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import junit.framework.Assert;

public class TimeRangeTrigger implements TriggerInterface {

	private Date startDate;
	private Date endDate;

	public TimeRangeTrigger(Trigger t) {

		Assert.assertNotNull(t.getBeginTime());
		Assert.assertNotNull(t.getEndTime());

		SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

		try {
			startDate = df.parse(t.getBeginTime());
			endDate = df.parse(t.getEndTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean checkEvent() {

		boolean inRange = false;
		if (startDate != null && endDate != null) {

			Calendar calendar = Calendar.getInstance();

			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int m = calendar.get(Calendar.MINUTE);
			int timeCurrent = h * 60 + m;

			calendar.setTime(startDate);
			h = calendar.get(Calendar.HOUR_OF_DAY);
			m = calendar.get(Calendar.MINUTE);
			int start = h * 60 + m;

			calendar.setTime(endDate);
			h = calendar.get(Calendar.HOUR_OF_DAY);
			m = calendar.get(Calendar.MINUTE);
			int end = h * 60 + m;

			// range crossing midnight: shift end, and times after midnight, into the next day
			if (end < start) {
				// For example, 22:00-02:00 gives start 1320 and end 120, which becomes 1560. At
				// 01:00, the current value 60 becomes 1500, which is in range. At 12:00, 720
				// becomes 2160, which is not. Both bounds are inclusive.
				end += 1440;
				if (timeCurrent < start) {
					timeCurrent += 1440;
				}
			}

			if (timeCurrent <= end && timeCurrent >= start) {
				inRange = true;
			}
		}

		return inRange;
	}

	@Override
	public boolean isRequest() {
		return false;
	}
}
