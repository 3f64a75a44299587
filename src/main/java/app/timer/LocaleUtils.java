/*
 * Decides whether to show imperial units from the country of the context's primary locale.
 */
package app.timer;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {
    private static Locale currentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the first locale in the configured list is used; older versions offer
            // only the single locale field.
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public static boolean usesImperialUnits(Context context) {
        String country = currentLocale(context).getCountry();
        // Codes are compared exactly; a locale with no country gives an empty code that matches
        // none, so metric is used.
        return "US".equals(country) || "LR".equals(country) || "BS".equals(country) || "BZ".equals(country) || "FM".equals(country) || "AG".equals(country) || "KY".equals(country) || "BM".equals(country) || "KN".equals(country) || "MH".equals(country) || "VG".equals(country) || "PW".equals(country);
    }
}
