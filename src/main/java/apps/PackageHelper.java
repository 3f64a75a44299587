/*
 * Asks the package manager whether a package is installed, treating the lookup's
 * NameNotFoundException as "no", and which installer put this app on the device.
 */
package apps;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Where this app was installed from: the installing store's package, or "unknown" for an app
     * installed by hand.
     */
    public static String getSource(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer becomes "unknown", which RatingScreen passes on as the referrer source.
        return installer != null ? installer : "unknown";
    }
}
