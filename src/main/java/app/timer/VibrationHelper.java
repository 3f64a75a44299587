/*
 * Drives vibration for timer alarms and short taps, all gated on the vibration_on setting, which
 * defaults to on. One VibrationController tracks the ids of alarms asking to vibrate: the first id
 * starts a repeating pattern, later ids only join the set, and stopVibration clears the set and
 * cancels. The static vibrating flag is set by the pattern and cleared on cancel. It lets
 * vibrateIfEnabled skip its brief pulse while an alarm pattern is running.
 */
package app.timer;

import android.content.Context;
import android.os.Vibrator;

import rensazo.eggtimer.TimerApplication;

import java.util.HashSet;
import java.util.Set;

public class VibrationHelper {
    private static final VibrationController controller = new VibrationController();
    private static boolean vibrating = false;

    public static class VibrationController {
        private final Set<Integer> activeIds = new HashSet<>();
        private final Vibrator vibrator = (Vibrator) TimerApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

        public void resumeVibration() {
            // Restarts the pattern only if the setting is on and some id is still waiting.
            if (!SettingsPrefs.getBooleanOrTrue(TimerApplication.getInstance(), "vibration_on") || this.activeIds.size() <= 0) {
                return;
            }
            playPattern();
        }

        public void startVibration(int id) {
            // Because the add comes after the check, only the first id starts the pattern. An id
            // added while the setting is off is still kept, so resumeVibration can start the
            // pattern later.
            if (SettingsPrefs.getBooleanOrTrue(TimerApplication.getInstance(), "vibration_on") && this.activeIds.size() == 0) {
                playPattern();
            }
            this.activeIds.add(id);
        }

        public void disable() {
            // Unlike stopVibration, the pending ids are kept, so resumeVibration can restart the
            // pattern when the setting is switched back on.
            VibrationHelper.vibrating = false;
            this.vibrator.cancel();
        }

        public void stopVibration() {
            this.activeIds.clear();
            VibrationHelper.vibrating = false;
            this.vibrator.cancel();
        }

        // Repeats the pattern from its start until cancelled.
        private void playPattern() {
            VibrationHelper.vibrating = true;
            // Alternating off and on durations in milliseconds, starting with a zero delay; repeat
            // index 0 loops the whole array.
            this.vibrator.vibrate(new long[]{0, 45, 300, 45, 300, 45, 300, 0, 300, 0, 300}, 0);
        }
    }

    public static VibrationController getInstance() {
        return controller;
    }

    public static void vibrateIfEnabled() {
        if (SettingsPrefs.getBooleanOrTrue(TimerApplication.getInstance(), "vibration_on") && !vibrating) {
            vibrateBriefly(TimerApplication.getInstance());
        }
    }

    private static void vibrateBriefly(Context context) {
        // Any failure in getting or using the vibrator is swallowed, so a tap never throws.
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(45L);
        } catch (Throwable unused) {
        }
    }
}
