/*
 * Writes each event's text to the Android log at info level under one tag, but only after
 * setEnabled(true).
 */
package analytics;

import android.util.Log;

/**
 * Logs usage events. The analytics service is outside this app: each event, with its parameters,
 * goes to the Android log while the logger is enabled.
 */
public class UsageLogger {
    private static final String TAG = "UsageLogger";
    /**
     * A new logger starts disabled, because a boolean field starts false.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(AnalyticsEvent event) {
        if (enabled) {
            Log.i(TAG, event.toString());
        }
    }
}
