package app.provider;

import di.ProviderFactory;
import di.ProvidesChecks;

public final class SettingsProvider implements ProviderFactory<Config> {
    public static SettingsProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public Config get() {
        return provide();
    }

    public static Config provide() {
        // Supplies a Config from provideSettings; a null result fails here instead of being
        // returned.
        return ProvidesChecks.checkNotNull(ConfigModule.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Created on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final SettingsProvider instance = new SettingsProvider();
    }
}
