/*
 * Dagger factory for the Config returned by ConfigModule.provideSettings. Its single instance is
 * created lazily through a holder class, and provide() throws if the module returns null.
 */
package app.provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsProvider implements Factory<Config> {
    public static SettingsProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public Config get() {
        return provide();
    }

    public static Config provide() {
        return Preconditions.checkNotNull(ConfigModule.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static final class InstanceHolder {
        private static final SettingsProvider instance = new SettingsProvider();
    }
}
