package app.timer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import rensazo.steaktimer.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays the alarm or beep sound for the whole app with one MediaPlayer at a time, and requests
 * audio focus before each new player starts.
 */
public class AlarmSoundPlayer {
    private static AlarmSoundPlayer instance;
    private AudioManager audioManager;
    private Context context;
    private MediaPlayer mediaPlayer;
    private boolean useBeep;
    /**
     * Holds one entry per non-beep play call since the last stop. While it is non-empty, play
     * creates no new player.
     */
    private Set<Integer> activeRequests = new HashSet();
    private AudioFocusListener focusListener = new AudioFocusListener();
    private boolean playbackFailed = false;
    /** Set while the stream is lowered; completion or stop runs it once. */
    private MediaPlayer.OnCompletionListener volumeRestorer;

    private AlarmSoundPlayer() {
        Context appContext = ApplicationDelegateBase.getInstance();
        this.context = appContext;
        this.audioManager = (AudioManager) appContext.getSystemService("audio");
    }

    /**
     * Type 4 is RingtoneManager.TYPE_ALARM, the user's default alarm sound.
     */
    private Uri defaultClockAlarmUri() {
        return RingtoneManager.getDefaultUri(4);
    }

    public static AlarmSoundPlayer getInstance() {
        if (instance == null) {
            instance = new AlarmSoundPlayer();
        }
        return instance;
    }

    // Drops the stream to a fifth of its volume and restores it once playback completes or stops.
    private void lowerVolume(final int streamType) {
        // For example, a volume of 7 becomes (int)(7 * 0.2) = 1, and any volume below 5 becomes 0
        // until completion restores it.
        final int streamVolume = this.audioManager.getStreamVolume(streamType);
        AudioManager audioManager = this.audioManager;
        audioManager.setStreamVolume(streamType, (int) (streamVolume * 0.2d), 0);
        this.mediaPlayer.setOnCompletionListener(this.volumeRestorer = new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mediaPlayer) {
                AlarmSoundPlayer.this.restoreVolume(streamType, streamVolume, mediaPlayer);
            }
        });
    }

    private int requestAudioFocus(int streamType) {
        // Duration 3 asks for transient focus that lets others duck. A return of 1 means the
        // request was granted.
        return this.audioManager.requestAudioFocus(this.focusListener, streamType, 3);
    }

    private void useFallbackSound() throws IOException {
        AssetFileDescriptor openRawResourceFd = this.context.getResources().openRawResourceFd(R.raw.custom_alarm_sound);
        this.mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
        openRawResourceFd.close();
    }

    private FocusMode acquireFocus() {
        // Ring focus is requested only after voice-call focus is granted. The results of the
        // remaining requests are ignored.
        if (requestAudioFocus(0) == 1 && requestAudioFocus(2) == 1) {
            requestAudioFocus(3);
            requestAudioFocus(4);
            requestAudioFocus(5);
            requestAudioFocus(1);
            requestAudioFocus(Integer.MIN_VALUE);
            requestAudioFocus(8);
            return FocusMode.LOWERED;
        }
        return FocusMode.RING_OR_CALL_FAILED;
    }

    public void play(boolean beep) {
        if (this.activeRequests.size() == 0) {
            this.useBeep = beep;
            // One player at a time: the previous one is let go.
            if (this.mediaPlayer != null && !this.playbackFailed) {
                this.mediaPlayer.release();
            }
            MediaPlayer mediaPlayer = new MediaPlayer();
            this.mediaPlayer = mediaPlayer;
            // Stream 4 is the alarm stream, so the sound follows the alarm volume.
            mediaPlayer.setAudioStreamType(4);
            this.playbackFailed = false;
            try {
                prepareSource();
                this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public final void onPrepared(MediaPlayer mediaPlayer2) {
                        mediaPlayer2.start();
                    }
                });
                this.mediaPlayer.prepareAsync();
            } catch (Throwable unused) {
                // Setting playbackFailed keeps stop() from touching the released player.
                this.mediaPlayer.release();
                this.playbackFailed = true;
            }
        }
        if (!beep) {
            Set<Integer> set = this.activeRequests;
            // Keys run 1, 2, 3 because stop clears the whole set, so size + 1 is always new. Beeps
            // are never counted.
            set.add(Integer.valueOf(set.size() + 1));
        }
    }

    public void stop() {
        this.activeRequests.clear();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        // The playing check runs only when playbackFailed is false, because isPlaying on a
        // released player throws.
        if (mediaPlayer != null && !this.playbackFailed) {
            if (mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.playbackFailed = true;
        }
        if (this.volumeRestorer != null) {
            this.volumeRestorer.onCompletion(mediaPlayer);
        }
        this.mediaPlayer = null;
        AudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this.focusListener);
            // The next play asks for focus with a fresh listener.
            this.focusListener = new AudioFocusListener();
        }
    }

    private void prepareSource() throws IOException {
        // Focus is requested before any data source is chosen. A refused request switches to the
        // bundled sound at a lowered ring volume.
        switch (acquireFocus()) {
            case LOWERED:
                try {
                    if (this.useBeep) {
                        AssetFileDescriptor openRawResourceFd = this.context.getResources().openRawResourceFd(R.raw.beep);
                        this.mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                        openRawResourceFd.close();
                    } else {
                        this.mediaPlayer.setDataSource(this.context, defaultClockAlarmUri());
                    }
                } catch (Throwable unused) {
                    // Any failure to open the beep or the default alarm falls back to the bundled
                    // sound.
                    useFallbackSound();
                }
                // Alarms loop until stopped, and beeps play once.
                this.mediaPlayer.setLooping(!this.useBeep);
                break;
            case RING_OR_CALL_FAILED:
                // This branch sets no looping, so completion fires and restores the ring volume
                // saved by lowerVolume.
                lowerVolume(2);
                useFallbackSound();
                break;
            default:
                break;
        }
    }

    private void restoreVolume(int streamType, int volume, MediaPlayer player) {
        this.volumeRestorer = null;
        this.audioManager.setStreamVolume(streamType, volume, 0);
    }

    private enum FocusMode {
        LOWERED,
        RING_OR_CALL_FAILED
    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // -1 is AUDIOFOCUS_LOSS. Transient losses are ignored, and the player is stopped but
            // not released.
            if (focusChange == -1) {
                AlarmSoundPlayer.this.audioManager.abandonAudioFocus(this);
                if (AlarmSoundPlayer.this.mediaPlayer != null) {
                    AlarmSoundPlayer.this.mediaPlayer.stop();
                }
            }
        }
    }
}
