/*
 * Plugs this app's pieces into ApplicationDelegateBase: options and features come from AppConfig,
 * the variant is fixed to default, and components come from ComponentList. Usage logging is
 * switched on once base creation has finished.
 */
package rensazo.eggtimer;

import android.content.Context;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import components.Component;

import config.AppConfig;
import config.ComponentList;

import features.Features;
import features.FeaturesProvider;

import java.util.List;

import options.Options;
import options.OptionsProvider;

import androidx.multidex.MultiDex;

import variant.Variant;

public class TimerApplication extends ApplicationDelegateBase implements FeaturesProvider, OptionsProvider {
    /**
     * Casts the base class's shared instance, so it throws ClassCastException if that instance is
     * of another type.
     */
    public static TimerApplication getInstance() {
        return (TimerApplication) ApplicationDelegateBase.getInstance();
    }

    @Override
    public Options getOptions() {
        return AppConfig.createOptions(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext so secondary dex files are loadable before onCreate and
        // other app code run.
        MultiDex.install(context);
    }

    @Override
    public Features getFeatures() {
        return AppConfig.createFeatures(this);
    }

    @Override
    protected Variant getVariant() {
        return Variant.DEFAULT;
    }

    @Override
    protected List<Component> getComponents() {
        return ComponentList.create();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Enabled only after super.onCreate, so the base setup is complete first.
        ApplicationDelegateBase.getUsageLogger().setEnabled(true);
    }
}
