/*
 * Tests AlarmSoundPlayer, a shared instance, under Robolectric's media and audio shadows.
 * play(false) should loop the default alarm sound and, when that cannot open, try another source.
 * With audio focus refused it should lower the ring volume until stop restores it. A running
 * play(false) player should be kept while play(true) replaces its own each time. A media info
 * provider records every source a player is asked to open.
 */
package app.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import rensazo.eggtimer.AppTest;

public class AlarmSoundPlayerTest extends AppTest {
    /**
     * Every source a MediaPlayer was asked to open, in order.
     */
    private final List<DataSource> asked = new ArrayList<>();
    private DataSource alarm;
    /**
     * When false, the provider returns no media info for the alarm source, so the shadow cannot
     * open it.
     */
    private boolean alarmOpens = true;

    @Before
    public void knowEverySoundButMaybeTheAlarm() {
        alarm = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(source);
            // Duration 1000 ms and no preparation delay for every source the shadow may open.
            return source.equals(alarm) && !alarmOpens ? null : new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void alarmLoopsTheDefaultAlarmSound() throws Exception {
        AlarmSoundPlayer.getInstance().play(false);
        // Idling the main looper runs any work play left on the main thread, so the player can
        // reach STARTED.
        ShadowLooper.idleMainLooper();

        // Only the default alarm was asked for, so no other source was tried.
        assertEquals(List.of(alarm), asked);
        assertTrue(player().isLooping());
        assertEquals(State.STARTED, shadowOf(player()).getState());
    }

    @Test
    public void alarmFallsBackToTheBundledSound() throws Exception {
        alarmOpens = false;
        AlarmSoundPlayer.getInstance().play(false);
        ShadowLooper.idleMainLooper();

        assertEquals(2, asked.size());
        assertEquals(alarm, asked.get(0));
        // The second source is another sound, tried after the alarm failed to open.
        assertNotEquals(alarm, asked.get(1));
        assertTrue(player().isLooping());
        assertEquals(State.STARTED, shadowOf(player()).getState());
    }

    @Test
    public void refusedFocusLowersTheRingUntilStop() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring volume 7 is the level expected back after stop.
        audio.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        AlarmSoundPlayer.getInstance().play(false);
        // With focus refused, play sets the ring stream to 1.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        AlarmSoundPlayer.getInstance().stop();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void onlyAlarmsAreCountedUntilStop() throws Exception {
        AlarmSoundPlayer sound = AlarmSoundPlayer.getInstance();
        sound.play(true);
        MediaPlayer beep = player();
        sound.play(true);
        // Each play(true) made a new player.
        assertNotSame(beep, player());

        sound.play(false);
        MediaPlayer first = player();
        sound.play(false);
        sound.play(true);
        // Once play(false) runs, neither another play(false) nor play(true) replaces its player.
        assertSame(first, player());

        ShadowLooper.idleMainLooper();
        sound.stop();
        // stop released the kept player, END being the shadow's state after release.
        assertEquals(State.END, shadowOf(first).getState());
        sound.play(false);
        ShadowLooper.idleMainLooper();
        // After stop, play(false) starts a new player again.
        assertNotSame(first, player());
        assertEquals(State.STARTED, shadowOf(player()).getState());
    }
}
