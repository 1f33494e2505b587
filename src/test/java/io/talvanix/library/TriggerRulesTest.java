/*
 * Checks TimeRangeTrigger's window test on Triggers whose begin and end times are set in minutes
 * from now and formatted HH:mm.
 */
package io.talvanix.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.talvanix.library.factory.triggersInterface.TimeRangeTrigger;
import io.talvanix.library.model.Trigger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriggerRulesTest {

    private static TimeRangeTrigger range(int fromMinutes, int toMinutes) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        Trigger t = new Trigger();
        // The long factor keeps the minute-to-millisecond product from overflowing int. HH:mm
        // drops the seconds, so (-1, 2) still covers now.
        t.setBeginTime(df.format(new Date(now + fromMinutes * 60000L)));
        t.setEndTime(df.format(new Date(now + toMinutes * 60000L)));
        return new TimeRangeTrigger(t);
    }

    @Test
    public void timeRangeHoldsInsideTheWindowAndAcrossMidnight() {
        assertTrue(range(-1, 2).checkEvent());
        // At 10:00, (3, 5) gives 10:03–10:05, which excludes now.
        assertFalse(range(3, 5).checkEvent());
        // A begin after the end wraps midnight. At 10:00, (5, 3) runs from 10:05 through midnight
        // to 10:03 and so holds now.
        assertTrue(range(5, 3).checkEvent());
    }
}
