/*
 * Starts other apps through intents. It can open an e-mail composer, another app's launcher
 * activity, or a promoted app's store page. For the store page the store app is tried first and
 * the web store second.
 */
package apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import promotion.PromotionInfo;

public class ShareHelper {
    /**
     * Opens an e-mail app with the address, subject and body filled in; without one, nothing
     * happens.
     */
    public static void sendEmail(Context context, String address, String subject, String body) {
        // SENDTO with a mailto URI offers only apps that handle mail; the address is repeated in
        // EXTRA_EMAIL as a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{address})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No e-mail app
        }
    }

    /**
     * Starts the installed app's launcher activity; an app without one is not started.
     */
    public static void launchApp(Context context, String packageName) {
        // The package manager gives null for a package that is not installed or has no launcher
        // activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the promoted app's page in the store app, or in the browser when no store app is
     * installed.
     */
    public static void openStore(Context context, PromotionInfo promotionInfo) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + promotionInfo.getQuery())));
        } catch (ActivityNotFoundException e) {
            // The same query on the web store page, which a browser can open.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?" + promotionInfo.getQuery())));
        }
    }
}
