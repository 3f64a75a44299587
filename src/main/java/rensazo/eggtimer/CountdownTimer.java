/*
 * Counts down with Android's CountDownTimer at one-second intervals and passes each tick, the
 * finish and one halfway moment to a TimerListener, while static helpers convert between mm:ss
 * text and milliseconds. stop and release both cancel the countdown and drop the listener, after
 * which later callbacks reach no one. Only stop also halts vibration and reports running=false to
 * the listener before dropping it. resume calls start, which counts again from the full
 * constructor duration, then reports running=true.
 */
package rensazo.eggtimer;

import app.timer.VibrationHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.CountDownTimer;

public class CountdownTimer extends CountDownTimer {
    /**
     * Both groups need exactly two digits and matches() must cover the whole string, so "5:30" or
     * "05:30 " are rejected.
     */
    private static final Pattern timePattern = Pattern.compile("(\\d{2}):(\\d{2})");
    private TimerListener listener;
    private boolean running;
    private int halfwaySeconds;

    public interface TimerListener {
        void onFinished();

        void onHalfway();

        void onTick(long millisUntilFinished);

        void setRunning(boolean running);
    }

    /**
     * millisInFuture sets the countdown length, while the third argument only sets the halfway
     * point, so the two can differ.
     */
    public CountdownTimer(long millisInFuture, TimerListener timerListener, int startTimeMillis) {
        super(millisInFuture, 1000L);
        this.listener = timerListener;
        // Worked number: a third argument of 240000 gives 120, so onHalfway fires on the tick with
        // 120000 to 120999 ms left.
        this.halfwaySeconds = startTimeMillis / 2000;
    }

    /**
     * Worked number: "02:30" gives 2*60000 + 30*1000 = 150000 ms. Seconds are not capped at 59, so
     * "00:90" gives 90000. Any other format throws IllegalArgumentException.
     */
    static long parseTime(String s) {
        Matcher m = timePattern.matcher(s);
        if (!m.matches()) {
            throw new IllegalArgumentException("Invalid format " + s);
        }
        return (Long.parseLong(m.group(1)) * 60000L) + (Long.parseLong(m.group(2)) * 1000L);
    }

    /**
     * Keeps minutes modulo an hour and seconds modulo a minute, so hours are dropped: 150000 gives
     * "02:30", 3723000 gives "02:03". Negative values get a leading minus on absolute parts, so
     * -61000 gives "-01:01".
     */
    public static String formatTime(long millis) {
        return millis == 0 ? "00:00" : String.format(Locale.getDefault(), "%s%02d:%02d", millis < 0 ? "-" : "", Math.abs(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))), Math.abs(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    private void clearListener() {
        this.listener = null;
    }

    /**
     * Keeps the flag locally and mirrors it to the listener while one is attached.
     */
    private void setRunning(boolean running) {
        this.running = running;
        if (this.listener != null) {
            this.listener.setRunning(this.running);
        }
    }

    @Override
    public void onFinish() {
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.listener != null) {
            // Remaining time is cut to whole seconds because ticks land a few milliseconds off the
            // exact second, and the int cast keeps this correct only below about 24.8 days.
            // onHalfway runs before onTick for the same tick.
            if (((int) millisUntilFinished) / 1000 == this.halfwaySeconds) {
                this.listener.onHalfway();
            }
            this.listener.onTick(millisUntilFinished);
        }
        System.out.println("!!!!!millisUntilFinished = [" + millisUntilFinished + "]");
    }

    /**
     * Unlike stop, this leaves vibration alone and reports no running state.
     */
    public void release() {
        cancel();
        clearListener();
    }

    public void resume() {
        start();
        setRunning(true);
    }

    public void stop() {
        cancel();
        VibrationHelper.getInstance().stopVibration();
        setRunning(false);
        clearListener();
    }
}
