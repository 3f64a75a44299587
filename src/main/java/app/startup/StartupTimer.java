/*
 * Measures app startup time and reports it once. init records the start time and registers
 * reportStartup as a startup callback. reportStartup logs the elapsed time and its range bucket as
 * an analytics event. When the debug menu is available and enabled, it also shows the time in a
 * toast and writes it to the timing log. The toast helpers can tint a toast and place it by an
 * anchor view, but reportStartup passes neither, so its toast keeps the default look and position.
 */
package app.startup;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AnalyticsEvent;
import analytics.EventParams;
import analytics.TimeRanges;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import debug.DebugMenu;

import lifecycle.StartupCallbacks;

import platform.Platform;

import time.Clock;

import java.util.Locale;

public class StartupTimer {

    /**
     * Start time from Clock.now(). A value of 0 means init has not run yet, and that check keeps
     * init from running twice.
     */
    public static long startTime;
    /**
     * Set on the first reportStartup call, so later calls return before logging again.
     */
    private static boolean reported;

    private static Drawable createBackground(int color) {
        GradientDrawable g = new GradientDrawable();

        // 10 dp converted with the system density; at density 2.0 each corner gets 20 px.
        float cornerRadius = (10 * Resources.getSystem().getDisplayMetrics().density);

        g.setShape(GradientDrawable.RECTANGLE);
        //noinspection SuspiciousNameCombination
        g.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        g.setColor(color);

        return g;
    }

    public static void reportStartup() {

        if (reported) {
            return;
        }

        reported = true;

        long duration = Clock.now() - startTime;
        Platform.getInstance().getUsageLogger().logEvent(new AnalyticsEvent("AppStartup", EventParams.longParam("time", duration), EventParams.valueParam("timeRange", TimeRanges.forDuration(duration)))
        );

        // The analytics event above is sent in every case; only the toast and the debug log depend
        // on the debug menu.
        if (!DebugMenu.available || !DebugMenu.isEnabled()) {
            return;
        }

        String message = String.format(Locale.getDefault(), "Startup took %d ms", duration);

        showToast(ApplicationDelegateBase.getInstance(), null, message, Toast.LENGTH_SHORT, 0);
        DebugMenu.log(DebugMenu.timingLog, message);
    }

    private static void positionToast(Toast toast, Context context, View anchor) {
        int anchorToWindowLeft[] = new int[2];
        int anchorToScreenLeft[] = new int[2];

        anchor.getLocationInWindow(anchorToWindowLeft);
        anchor.getLocationOnScreen(anchorToScreenLeft);

        // Difference between the anchor's window x and screen x; its sign decides which way the
        // width correction goes.
        int screenSizeX = anchorToWindowLeft[0] - anchorToScreenLeft[0];
        int screenSizeY = anchorToScreenLeft[1];

        Rect visibleWindow = new Rect();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        anchor.getWindowVisibleDisplayFrame(visibleWindow);
        // Half the gap between the visible frame width and the display width. Example: a frame of
        // 1000 and a display of 1080 give -40, which becomes 40 when the x difference above is
        // negative.
        int widthAdjust = (visibleWindow.width() - displayMetrics.widthPixels) / 2;

        if (screenSizeX < 0) {
            widthAdjust *= -1;
        }

        // The toast is centred horizontally, shifted by the width correction, and placed at the
        // anchor's screen y measured from the top.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, widthAdjust, screenSizeY);
    }

    private static void showToast(Context context, View anchor, CharSequence msg, int toastLength, int color) {
        Toast toast = Toast.makeText(context, msg, toastLength);

        // Colour 0 keeps the default toast background and text colour; any other colour gets a
        // rounded background and white message text.
        if (color != 0) {
            View view = toast.getView();
            view.setBackground(createBackground(color));
            TextView text = view.findViewById(android.R.id.message);
            text.setTextColor(context.getResources().getColor(android.R.color.white));
        }

        if (anchor != null) {
            positionToast(toast, context, anchor);
        }

        toast.show();
    }

    public static void init(Application application) {
        if (startTime != 0) {
            return;
        }

        startTime = Clock.now();
        StartupCallbacks.register(application, StartupTimer::reportStartup);
    }
}
