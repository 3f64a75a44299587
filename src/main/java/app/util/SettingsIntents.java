/*
 * Builds intents for this app's system settings pages, choosing by Android version which page
 * handles notifications; the caller starts them.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Intents that open this app's pages of the system settings.
 */
public class SettingsIntents {
    /**
     * The app's notification settings from Android 8 on; before that, the app's settings page,
     * where its notifications are switched.
     */
    public static Intent notificationSettingsIntent(Context context) {
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist only from API 26 on, so
        // older systems get the details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        return appSettingsIntent(context);
    }

    public static Intent appSettingsIntent(Context context) {
        // The package URI tells the details page which app to show.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
