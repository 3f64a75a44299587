/*
 * Builds an ad unit by asking serviceResolver for an instance of the configuration's factory class
 * and delegating creation to that factory, so each configuration picks its own concrete factory. A
 * RuntimeException or Error on that path is passed to usageLogger and the method returns null.
 */
package com.zenrolio.foundation.advertising.provider;

import c.a.b.a.m;
import c.a.b.j.a.a_2;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

/**
 * An {@link IAdUnitFactory} that uses the specified {@link AdUnitConfiguration} to choose
 * an {@link IAdUnitFactory} to construct an {@link IAdUnit}.
 */
public class AdUnitFactory implements IAdUnitFactory {
  private m usageLogger;
  private a_2 serviceResolver;

  public AdUnitFactory(m usageLogger, a_2 serviceResolver) {
    this.usageLogger = usageLogger;
    this.serviceResolver = serviceResolver;
  }

  @Override
  public IAdUnit create(AdUnitConfiguration config) {
    try {
      Class factoryClass = config.getFactoryClass();
      // If the resolved object is not an IAdUnitFactory, the cast throws ClassCastException, which
      // the RuntimeException handler below catches.
      IAdUnitFactory factory = (IAdUnitFactory) serviceResolver.a(factoryClass);
      return factory.create(config);
    }
    catch (RuntimeException e) {
      // The event name joins a fixed prefix to the settings name, for example "ErrorInitializing"
      // plus "Banner" gives "ErrorInitializingBanner".
      usageLogger.a("ErrorInitializing" + config.getSettingsName(), e);
    }
    catch (Error e) {
      usageLogger.a("ErrorInitializing" + config.getSettingsName(), e);
    }
    // Callers get null, not an exception, whenever creation fails.
    return null;
  }
}
