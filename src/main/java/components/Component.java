/*
 * Lets a part of the app start from the application's onCreate, given the application and the
 * build variant.
 */
package components;

import android.app.Application;

import variant.Variant;

/**
 * A part of the app that the application starts from its onCreate.
 */
public interface Component {
    void onCreate(Application application, Variant variant);
}
