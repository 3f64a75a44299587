/*
 * Plays the timer's alarm through one MediaPlayer held by a lazily created singleton. play builds
 * a player on the alarm stream, requests audio focus and picks a source: a raw beep, the default
 * alarm ringtone or a raw fallback sound. It then starts playback once asynchronous preparation
 * finishes. stop releases the player, restores any lowered ring volume and abandons focus.
 * activeRequests records non-beep play calls, so later calls do not restart an alarm that is
 * already sounding until stop clears the set.
 */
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

public class AlarmSoundPlayer {
    /**
     * Shared instance created on the first getInstance call.
     */
    private static AlarmSoundPlayer instance;
    private AudioManager audioManager;
    private Context context;
    private MediaPlayer mediaPlayer;
    private boolean useBeep;
    /**
     * One entry per non-beep play since the last stop; while it is non-empty, play builds no new
     * player. Each entry is size + 1, so every added value is new to the set until it is cleared.
     */
    private Set<Integer> activeRequests = new HashSet<>();
    private AudioFocusListener focusListener = new AudioFocusListener();
    /**
     * True once the current player has been released or failed to set up, so neither play nor stop
     * releases it a second time.
     */
    private boolean playbackFailed = false;
    /** Set while the stream is lowered; completion or stop runs it once. */
    private MediaPlayer.OnCompletionListener volumeRestorer;

    private AlarmSoundPlayer() {
        this.context = ApplicationDelegateBase.getInstance();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The user's default alarm sound.
     */
    private Uri defaultClockAlarmUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    public static AlarmSoundPlayer getInstance() {
        if (instance == null) {
            instance = new AlarmSoundPlayer();
        }
        return instance;
    }

    // Drops the stream to a fifth of its volume and restores it once playback completes or stops.
    private void lowerVolume(final int streamType) {
        final int streamVolume = this.audioManager.getStreamVolume(streamType);
        // The integer cast truncates: a volume of 7 becomes (int) 1.4 = 1, and a volume of 4
        // becomes 0.
        this.audioManager.setStreamVolume(streamType, (int) (streamVolume * 0.2d), 0);
        // The lambda captures the volume read before lowering, so the restorer can put it back
        // later.
        this.mediaPlayer.setOnCompletionListener(
                this.volumeRestorer = player -> restoreVolume(streamType, streamVolume, player));
    }

    private int requestAudioFocus(int streamType) {
        // Asks for transient focus that lets others duck.
        return this.audioManager.requestAudioFocus(this.focusListener, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    private void useFallbackSound() throws IOException {
        AssetFileDescriptor soundFile = this.context.getResources().openRawResourceFd(R.raw.custom_alarm_sound);
        this.mediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getLength());
        soundFile.close();
    }

    private FocusMode acquireFocus() {
        // Short-circuit evaluation means the ring stream is only asked if voice-call focus was
        // granted. The other streams are requested only when both are granted, and their results
        // are ignored.
        if (requestAudioFocus(AudioManager.STREAM_VOICE_CALL) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                && requestAudioFocus(AudioManager.STREAM_RING) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            requestAudioFocus(AudioManager.STREAM_MUSIC);
            requestAudioFocus(AudioManager.STREAM_ALARM);
            requestAudioFocus(AudioManager.STREAM_NOTIFICATION);
            requestAudioFocus(AudioManager.STREAM_SYSTEM);
            requestAudioFocus(AudioManager.USE_DEFAULT_STREAM_TYPE);
            requestAudioFocus(AudioManager.STREAM_DTMF);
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
            this.mediaPlayer = new MediaPlayer();
            // The alarm stream, so the sound follows the alarm volume.
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            this.playbackFailed = false;
            try {
                prepareSource();
                // Start happens in the prepared callback, so play returns before any sound begins.
                this.mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                this.mediaPlayer.prepareAsync();
            } catch (Throwable unused) {
                this.mediaPlayer.release();
                this.playbackFailed = true;
            }
        }
        // Beep calls are never recorded, so while only beeps have played, each play still builds a
        // fresh player.
        if (!beep) {
            this.activeRequests.add(this.activeRequests.size() + 1);
        }
    }

    public void stop() {
        this.activeRequests.clear();
        if (this.mediaPlayer != null && !this.playbackFailed) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.playbackFailed = true;
        }
        // Stopping does not fire the completion listener, so the restorer is called directly;
        // restoreVolume clears the field, so it runs once.
        if (this.volumeRestorer != null) {
            this.volumeRestorer.onCompletion(this.mediaPlayer);
        }
        this.mediaPlayer = null;
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this.focusListener);
            // The next play asks for focus with a fresh listener.
            this.focusListener = new AudioFocusListener();
        }
    }

    private void prepareSource() throws IOException {
        switch (acquireFocus()) {
            case LOWERED:
                try {
                    if (this.useBeep) {
                        AssetFileDescriptor soundFile = this.context.getResources().openRawResourceFd(R.raw.beep);
                        this.mediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(), soundFile.getLength());
                        soundFile.close();
                    } else {
                        this.mediaPlayer.setDataSource(this.context, defaultClockAlarmUri());
                    }
                } catch (Throwable unused) {
                    useFallbackSound();
                }
                // The alarm sound loops until stop; a beep plays once.
                this.mediaPlayer.setLooping(!this.useBeep);
                break;
            case RING_OR_CALL_FAILED:
                // Focus refused: the ring stream is turned down and the fallback sound plays with
                // the default, non-looping setting.
                lowerVolume(AudioManager.STREAM_RING);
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
            // Transient losses are ignored, and the player is stopped but not released.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                audioManager.abandonAudioFocus(this);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
        }
    }
}
