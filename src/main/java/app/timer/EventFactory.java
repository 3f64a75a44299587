/*
 * Builds the analytics events for info dialog pages, the surprise click and timer starts, turning
 * the timer's inputs into named string and int parameters.
 */
package app.timer;

import analytics.AnalyticsEvent;
import analytics.EventParams;

public class EventFactory {
    public static AnalyticsEvent pageInfoEvent(int page) {
        return new AnalyticsEvent("InfoDialog", EventParams.ofInt("PageNumber", page));
    }

    public static AnalyticsEvent surpriseClickEvent() {
        return new AnalyticsEvent("SurpriseClick");
    }

    public static AnalyticsEvent timerStartEvent(boolean chilled, String steakName, int thickness) {
        // Maps thickness index 0, 1 and 2 to 1, 2 and 3.5 cm; any other value, negatives included,
        // becomes 5 cm. For example, 2 passes the first two checks and stops at 3.5 cm.
        String thicknessLabel = "1 cm";
        if (thickness != 0) {
            thicknessLabel = "2 cm";
            if (thickness != 1) {
                thicknessLabel = "3.5 cm";
                if (thickness != 2) {
                    thicknessLabel = "5 cm";
                }
            }
        }
        return new AnalyticsEvent(
                "TimerStart",
                EventParams.ofString("SteakName", steakName),
                EventParams.ofString("Chilled", chilled ? "Yes" : "No"),
                EventParams.ofString("Thickness", thicknessLabel));
    }
}
