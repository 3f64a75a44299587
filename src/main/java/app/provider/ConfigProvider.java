package app.provider;

import di.ProviderFactory;
import di.ProvidesChecks;

public final class ConfigProvider implements ProviderFactory<Config> {
    public static ConfigProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public Config get() {
        return provide();
    }

    public static Config provide() {
        // A null config from ConfigModule fails here with this message rather than reaching
        // callers.
        return ProvidesChecks.checkNotNull(ConfigModule.provideConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Created on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final ConfigProvider instance = new ConfigProvider();
    }
}
