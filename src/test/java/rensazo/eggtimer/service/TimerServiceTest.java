/*
 * Robolectric tests for TimerService on its own. startService writes the cook's total to
 * "start_time" and builds the service with the remaining milliseconds in the "start_foreground"
 * extra, the same way the app hands the countdown over. Each test then moves the clock forward and
 * checks four things: the foreground notification (id 101, channel "Steak Timer"), the per-second
 * notification text and saved "time_info", the halfway beep and the looping alarm at zero, and the
 * cleanup when the service is destroyed.
 */
package rensazo.eggtimer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.timer.SettingsPrefs;

import rensazo.eggtimer.AppTest;
import rensazo.eggtimer.MainActivity;
import rensazo.steaktimer.R;

public class TimerServiceTest extends AppTest {
    private ServiceController<TimerService> service;
    private NotificationManager notifications;

    @Before
    public void knowEverySound() {
        // Gives every source a 1 s duration so players can be built. Unlike TimerTest, the sources
        // are not recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The app hands over a countdown with `remaining` ms left of a `total` ms cook. */
    private TimerService startService(long remaining, int total) {
        // The total is saved before the service is built, so it is already stored when the service
        // starts.
        SettingsPrefs.setInt(app, "start_time", total);
        Intent intent = new Intent(app, TimerService.class).putExtra("start_foreground", remaining);
        service = Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    @Test
    public void startShowsAForegroundNotificationOpeningTheApp() {
        TimerService timer = startService(60000, 120000);

        Notification shown = shadowOf(timer).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals(101, shadowOf(timer).getLastForegroundNotificationId());
        assertEquals("Steak Timer", shown.getChannelId());
        assertEquals("Steak Timer", notifications.getNotificationChannel("Steak Timer").getName());
        assertEquals(R.drawable.ic_stat_notification, shown.getSmallIcon().getResId());
        // Tapping the notification opens MainActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void eachTickShowsAndSavesTheRemainingTime() {
        startService(60000, 240000);
        // One tick: 60000 ms goes down to 59000, shown as 00:59 and saved.
        idle(1000);

        Notification shown = shadowOf(notifications).getNotification(101);
        assertEquals("Remaining: 00:59", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(59000, SettingsPrefs.getLong(app, "time_info"));
        // Each tick replaces notification 101 instead of posting a new one.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void halfwayBeepsAndZeroRingsAndVibrates() throws Exception {
        // Halfway through a 4 s cook, 2 s are left.
        startService(3000, 4000);
        // One second in, 2 s of the 4 s cook are left. That is halfway, so a single beep plays
        // without looping.
        idle(1000);
        assertNotNull(player());
        assertFalse(player().isLooping());

        // Two more seconds reach zero, and the player now loops the alarm.
        idle(2000);
        assertTrue(player().isLooping());
        assertTrue(player().isPlaying());
        assertTrue(vibrator().isVibrating());
        assertEquals(0, vibrator().getRepeat());
    }

    @Test
    public void destroyRemovesTheNotificationForGood() {
        startService(60000, 120000);
        idle(1000);
        service.destroy();
        // Five more seconds show that no later tick puts the notification back or changes the
        // saved 59000.
        idle(5000);

        assertNull(shadowOf(notifications).getNotification(101));
        assertEquals(59000, SettingsPrefs.getLong(app, "time_info"));
    }
}
