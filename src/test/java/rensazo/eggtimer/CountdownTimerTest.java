/*
 * Checks the two static conversions in CountdownTimer between milliseconds and the "mm:ss" text
 * shown.
 */
package rensazo.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CountdownTimerTest {
    @Test
    public void formatTimeShowsMinutesAndSecondsOfTheHour() {
        assertEquals("00:00", CountdownTimer.formatTime(0));
        // 125000 ms is 125 s, which is 2 min 5 s; 999 ms rounds down to zero seconds.
        assertEquals("02:05", CountdownTimer.formatTime(125000));
        assertEquals("00:00", CountdownTimer.formatTime(999));
        assertEquals("-01:05", CountdownTimer.formatTime(-65000));
        // 1 h 2 min 5 s: the hour is dropped.
        assertEquals("02:05", CountdownTimer.formatTime(3725000));
    }

    @Test
    public void parseTimeNeedsTwoDigitsEachSide() {
        assertEquals(330000, CountdownTimer.parseTime("05:30"));
        // Seconds above 59 are accepted: 75 s is 75000 ms. A negative text such as "-01:05", which
        // formatTime can return, is rejected.
        assertEquals(75000, CountdownTimer.parseTime("00:75"));
        for (String bad : new String[] {"5:30", "05:30:00", "-01:05"}) {
            try {
                CountdownTimer.parseTime(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
