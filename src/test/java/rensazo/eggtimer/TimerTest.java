/*
 * Robolectric tests that run the main screen's countdown. Each test presses the start button and
 * moves the clock forward with idle, then checks the shown time, the progress bar, the panel, the
 * saved preferences, sounds and vibration. The @Before hook records every media source a player
 * opens into sounds and sets the volume to its maximum of 7, so start raises no low-volume warning
 * unless a test lowers it. The app keeps its state in the "running", "start_time" and "time_info"
 * preferences. When the activity stops, it passes the remaining time to TimerService in a
 * "start_foreground" extra, and it stops the service again when it comes back.
 */
package rensazo.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.timer.SettingsPrefs;
import app.util.SettingsIntents;

import rensazo.eggtimer.service.TimerService;
import rensazo.steaktimer.R;

// The selected steak is Medium, very thin: 150 s.
public class TimerTest extends AppTest {
    /**
     * Every source the shadowed players were given, in order. Tests clear it before a step or read
     * its last entry.
     */
    private final List<DataSource> sounds = new ArrayList<>();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void hearSoundsAtFullVolume() {
        // Every source gets a 1000 ms duration and no preparation delay, so a player can prepare
        // and start with any sound the app picks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Maximum 7 and volume 7 put the stream at full volume, well above the fifth-of-maximum
        // threshold of 1.4 that makes the app warn.
        shadowOf(audio).setStreamMaxVolume(7);
        shadowOf(audio).setStreamVolume(7);
    }

    /**
     * Builds a fresh activity, then presses the start button once.
     */
    private void startTimer() {
        startAgain();
        click(R.id.start_timer);
    }

    /**
     * The bar runs from 0 when the timer is reset to 1000 when the steak is done.
     */
    private int progress() {
        return ((ProgressBar) view(R.id.progress_bar)).getProgress();
    }

    /**
     * Waits 100 ms so a pending snackbar gets shown. Gives null when no snackbar text view exists.
     */
    private String snackbar() {
        idle(100);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void startCountsDownEachSecond() {
        startTimer();
        idle(44000);
        // About 105 s of 150 s left: the bar is 30 % along; the text and the saved time follow.
        long left = SettingsPrefs.getLong(app, "time_info");
        assertEquals(105000, left, 1000);
        assertEquals(CountdownTimer.formatTime(left), text(R.id.time));
        // The expected value truncates the same way as the cast: 105000 ms left gives (1 − 0.7) ×
        // 1000 = 300.
        assertEquals((int) ((1 - left / 150000f) * 1000), progress());

        assertEquals("Stop", text(R.id.start_timer));
        assertEquals(View.GONE, view(R.id.pager).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lottiePan).getVisibility());
        settlePanel();
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, panel().getPanelState());
        // Medium, not chilled, 1 cm thick is the steak selected for all these tests.
        assertTrue(events().contains("TimerStart {SteakName=Medium, Chilled=No, Thickness=1 cm}"));
        // With full volume and notifications allowed, starting shows no warning.
        assertNull(snackbar());
    }

    @Test
    public void halfwayTheFlipHintShowsWithABeep() throws Exception {
        startTimer();
        // Drops the sounds played at start, so the count below holds only the halfway beep.
        sounds.clear();
        // 74.6 s in, with 75.4 s of 150 s left, the flip hint is already fully shown.
        idle(74600);
        View hint = view(R.id.flip_container);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(1f, hint.getAlpha(), 0.01f);
        assertEquals(1, sounds.size());
        // The beep plays once, unlike the alarm at zero, which loops.
        assertFalse(player().isLooping());
        // Six seconds later the hint has faded to alpha 0.
        idle(6000);
        assertEquals(0f, hint.getAlpha(), 0.01f);
    }

    @Test
    public void atZeroTheAlarmRingsThePhoneVibratesAndTheSteakIsDone() throws Exception {
        startTimer();
        // The full 150 s brings the countdown to zero.
        idle(150000);
        assertEquals(View.VISIBLE, view(R.id.finish_view).getVisibility());
        assertEquals(1000, progress());
        // The last sound opened is the default alarm ringtone.
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                sounds.get(sounds.size() - 1));
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        assertTrue(vibrator().isVibrating());
        // A repeat index of 0 makes the vibration pattern start over from its first entry, so it
        // keeps going until it is cancelled.
        assertEquals(0, vibrator().getRepeat());

        // A rotation keeps the steak shown done.
        controller.saveInstanceState(new Bundle()).pause().stop().destroy();
        // The new activity is created without the saved Bundle, so the done view has to come from
        // state kept outside the instance state.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.VISIBLE, view(R.id.finish_view).getVisibility());
        assertEquals(View.GONE, view(R.id.egg_gallery_layout_view).getVisibility());
    }

    @Test
    public void stopAsksFirstThenResets() {
        startTimer();
        // Pressing Stop while the timer runs opens a confirmation dialog and does not stop it yet.
        click(R.id.start_timer);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String shown = text(R.id.time);
        idle(1000);
        // Declining leaves the countdown running: one second later the shown time is one second
        // lower.
        assertEquals(CountdownTimer.formatTime(CountdownTimer.parseTime(shown) - 1000), text(R.id.time));
        assertEquals("Stop", text(R.id.start_timer));

        click(R.id.start_timer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three seconds later the display still reads the full 02:30, which shows nothing is
        // counting.
        idle(3000);
        assertEquals("02:30", text(R.id.time));
        assertEquals("Start", text(R.id.start_timer));
        assertEquals(0, progress());
        assertEquals(View.VISIBLE, view(R.id.pager).getVisibility());
        settlePanel();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel().getPanelState());
        // The reset also clears the saved running flag.
        assertFalse(SettingsPrefs.getBoolean(app, "running"));
    }

    @Test
    public void stopWithUnderASecondLeftResetsAtOnce() throws Exception {
        // Back in the app with 0.5 s left: the countdown resumes and rings.
        SettingsPrefs.setBoolean(app, "running", true);
        SettingsPrefs.setInt(app, "start_time", 150000);
        SettingsPrefs.setLong(app, "time_info", 500);
        startAgain();
        assertTrue(player().isPlaying());

        // With under a second left, Stop resets straight away and shows no dialog.
        click(R.id.start_timer);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("02:30", text(R.id.time));
        assertEquals("Start", text(R.id.start_timer));
        // The alarm player is released and the vibration is cancelled.
        assertNull(player());
        assertTrue(vibrator().isCancelled());
    }

    @Test
    public void blockedNotificationsWarnAndTheActionOpensTheirSettings() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Blocking notifications makes start show a snackbar whose action opens settings.
        shadowOf(notifications).setNotificationsEnabled(false);
        startTimer();
        assertEquals(app.getString(R.string.app_notifications_blocked), snackbar());

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The action opens the notification settings page for this package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void withoutNotificationSettingsTheActionOpensTheAppSettings() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        // Only the app-details screen is registered, and only for the app-settings intent.
        ResolveInfo appDetails = new ResolveInfo();
        appDetails.activityInfo = new ActivityInfo();
        appDetails.activityInfo.packageName = "com.android.settings";
        appDetails.activityInfo.name = "AppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(SettingsIntents.appSettingsIntent(app), appDetails);
        startAgain();
        // From here on, starting an intent that no activity resolves throws. The
        // notification-settings intent therefore fails, and the action falls back to the
        // app-details intent.
        shadowOf(app).checkActivities(true);
        click(R.id.start_timer);

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aLowAlarmVolumeWarns() {
        // Low is a fifth of the maximum or less: 1 of 7 is, 2 of 7 is not.
        startAgain();
        // Volume 2 of 7 is about 0.29 of the maximum, above a fifth, so the first start gives no
        // warning.
        AudioManager alarm = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(alarm).setStreamMaxVolume(7);
        shadowOf(alarm).setStreamVolume(2);
        click(R.id.start_timer);
        assertNull(snackbar());
        // Stops and confirms to reset before the next start.
        click(R.id.start_timer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(6000);

        // Volume 1 of 7 is about 0.14 of the maximum, which is at or below a fifth, so the next
        // start warns.
        shadowOf(alarm).setStreamVolume(1);
        click(R.id.start_timer);
        assertEquals(app.getString(R.string.warning_sound_volume_is_low), snackbar());
    }

    @Test
    public void leavingHandsTheCountdownToTheServiceAndComingBackTakesItBack() {
        startTimer();
        idle(4000);
        // Stopping the activity starts TimerService with the remaining milliseconds: about 145000
        // after 4 s of a 150 s cook.
        controller.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
        long handedOver = started.getLongExtra("start_foreground", 0);
        assertEquals(145000, handedOver, 1000);
        String shown = text(R.id.time);
        idle(2000);
        // The in-app countdown was let go.
        assertEquals(shown, text(R.id.time));

        // Runs the service with the intent the activity sent, using flags 0 and start id 1.
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1);
        idle(10000);
        long saved = SettingsPrefs.getLong(app, "time_info");
        // While the activity is away, the service keeps "time_info" counting down, here about 10 s
        // below what it was handed.
        assertEquals(handedOver - 10000, saved, 1000);
        // Coming back stops the service. Robolectric does not destroy it on its own, so the test
        // destroys it.
        controller.start().resume();
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        idle(1000);
        // The activity goes on from the service's saved time and ticks once in the next second.
        assertEquals(CountdownTimer.formatTime(saved - 1000), text(R.id.time));
    }
}
