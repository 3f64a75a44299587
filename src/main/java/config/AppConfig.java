/*
 * Creates the app's options and features, both as empty objects with nothing set or turned on.
 */
package config;

import android.content.Context;

import features.Features;

import options.Options;

public class AppConfig {
    public static Options createOptions(Context context) {
        return new Options();
    }

    public static Features createFeatures(Context context) {
        return new Features();
    }
}
