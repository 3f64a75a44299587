/*
 * Decides on each exit whether to ask for a store rating. It keeps an exit count and a shown flag
 * in private preferences, so the decision holds across restarts. On the chosen exit it shows a
 * dialog whose rate button opens this app's store page. That link carries a referrer naming the
 * installer and this screen.
 */
package com.zenrolio.foundation.android.userinteraction.rating;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import apps.PackageHelper;
import apps.ShareHelper;

import promotion.PromotionInfo;

import rensazo.steaktimer.R;

/**
 * Asks the user once to rate the app in the store: at the third time the app is left, never
 * before and never again after it was asked.
 */
public class RatingScreen {
    /**
     * Preferences file holding the "exits" count and the "shown" flag.
     */
    private static final String PREFS = "rating_screen";
    private static final int EXITS_BEFORE_PROMPT = 3;

    /**
     * Called as the user leaves the app. Returns true when the prompt showed, so the caller stays;
     * the listener, which may be null, hears when the prompt closes.
     */
    public static boolean showOnExit(Activity activity, DialogInterface.OnDismissListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("shown", false)) {
            return false;
        }
        // The count is saved before the check, so the first two exits save 1 and 2 and return
        // false, and the third saves 3 and shows the prompt.
        int exits = prefs.getInt("exits", 0) + 1;
        prefs.edit().putInt("exits", exits).apply();
        if (exits < EXITS_BEFORE_PROMPT) {
            return false;
        }
        // The flag is saved before the dialog shows, so the prompt never comes back, even if the
        // process dies with the dialog open; later calls stop at the first check without counting.
        prefs.edit().putBoolean("shown", true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_rate, (dialog, which) -> openStorePage(activity))
                .setNegativeButton(R.string.rating_later, null)
                .setOnDismissListener(listener)
                .show();
        return true;
    }

    private static void openStorePage(Activity activity) {
        String source = PackageHelper.getSource(activity);
        // The source is the installer package or "unknown"; the campaign "RatingScreen" marks the
        // referrer as coming from this prompt.
        ShareHelper.openStore(activity, new PromotionInfo(activity, activity.getPackageName(), source, "RatingScreen"));
    }
}
