/*
 * Base for the app's Application class. On creation it stores itself in a static field, which the
 * static getters read. It then starts each component from the subclass's list with the subclass's
 * variant. Other code reaches the application, its system services and its usage logger through
 * these getters.
 */
package com.zenrolio.foundation.android;

import android.app.Application;

import analytics.UsageLogger;

import components.Component;

import java.util.List;

import variant.Variant;

/**
 * Application base: keeps the running application and its usage logger, and starts the components
 * that the subclass lists for its variant.
 */
public abstract class ApplicationDelegateBase extends Application {
    private static ApplicationDelegateBase instance;
    private final UsageLogger usageLogger = new UsageLogger();

    /**
     * The running application; null before its onCreate.
     */
    public static ApplicationDelegateBase getInstance() {
        return instance;
    }

    /**
     * The running application's usage logger. It logs nothing until it is enabled.
     */
    public static UsageLogger getUsageLogger() {
        // Throws NullPointerException if called before onCreate, since instance is still null
        // then.
        return instance.usageLogger;
    }

    // The build variant the components are started for.
    protected abstract Variant getVariant();

    // The components to start, in order.
    protected abstract List<Component> getComponents();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any component starts, so a component that calls getInstance or getUsageLogger
        // already gets this application.
        instance = this;
        Variant variant = getVariant();
        for (Component component : getComponents()) {
            component.onCreate(this, variant);
        }
    }
}
