/*
 * Holds the ad unit configurations a mediator may use, a default refresh interval in seconds and a
 * set of AdSettingsType flags. applySettings narrows the list to the providers an
 * AdSegmentSettings names, in that settings' order, and gives each kept unit the segment's show
 * rate and timeout. It returns a new instance and leaves this one untouched. The flags carry over
 * to the result and are read through showDiagnostics and useExplicitSettings.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.e.c.d_2;
import c.a.b.e.c.f;

import com.zenrolio.foundation.advertising.settings.AdSegmentProvider;
import com.zenrolio.foundation.advertising.settings.AdSegmentSettings;

import java.util.EnumSet;
import java.util.LinkedList;

public class AdMediatorConfiguration
{
    private static final d_2 log = f.a("AdMediatorConfiguration");

    /**
     * A constructor without an interval uses this 30-second value, and applySettings falls back to
     * it when the segment reports 0.
     */
    private static final int DEFAULT_AD_REFRESH_INTERVAL_SECONDS = initDefaultAdRefreshIntervalSeconds();

    private static int initDefaultAdRefreshIntervalSeconds()
    {
        return 30;

    }

    private final Iterable<AdUnitConfiguration> adUnitConfigurations;
    private final int defaultAdRefreshIntervalSeconds;
    private final EnumSet<AdSettingsType> adSettingsTypes;

    public AdMediatorConfiguration(Iterable<AdUnitConfiguration> adUnitConfigurations)
    {
        this(adUnitConfigurations, DEFAULT_AD_REFRESH_INTERVAL_SECONDS, EnumSet.noneOf(AdSettingsType.class));
    }

    /**
     * Matching compares getSettingsName with the provider name, ignoring case, and takes only the
     * first matching unit for each provider. Example: with units AdMob and Amazon and providers
     * [amazon, Facebook], the result holds only the Amazon unit, reconfigured, and Facebook is
     * logged as skipped. A provider listed twice adds its unit twice.
     */
    public AdMediatorConfiguration applySettings(AdSegmentSettings adSegmentSettings)
    {
        log.b("Applying '%s' ad segment settings.", adSegmentSettings.getName());

        LinkedList<AdUnitConfiguration> adUnitConfigurationIntersection = new LinkedList<AdUnitConfiguration>();
        for (AdSegmentProvider adSegmentProvider : adSegmentSettings.getProviders())
        {
            boolean found = false;
            for (AdUnitConfiguration adUnitConfiguration : adUnitConfigurations)
            {
                if (adUnitConfiguration.getSettingsName().equalsIgnoreCase(adSegmentProvider.getName()))
                {
                    found = true;
                    adUnitConfigurationIntersection.add(adUnitConfiguration.reconfigureWithShowRate(
                            adSegmentProvider.getShowRate(),
                            adSegmentProvider.getTimeoutSeconds()));
                    break;
                }
            }

            if (!found)
            {
                log.c("Not including ad provider '%s' because it is not available for this device/configuration.",
                        adSegmentProvider.getName());
            }
        }

        int refreshIntervalSeconds = adSegmentSettings.getDefaultAdRefreshIntervalSeconds();
        // Zero means the segment sets no interval, so this instance's own default is kept. Any
        // other value, negative included, is used as given.
        if (refreshIntervalSeconds == 0)
        {
            refreshIntervalSeconds = defaultAdRefreshIntervalSeconds;
        }

        // The same flag set object is passed on, not a copy, so both instances share it.
        return new AdMediatorConfiguration(adUnitConfigurationIntersection, refreshIntervalSeconds, adSettingsTypes);
    }

    public Iterable<AdUnitConfiguration> getAdUnitConfigurations()
    {
        return adUnitConfigurations;
    }

    public int getDefaultAdRefreshIntervalSeconds()
    {
        return defaultAdRefreshIntervalSeconds;
    }

    public boolean isEmpty()
    {
        // Creates a fresh iterator on each call and reports true when the iterable yields nothing.
        return !adUnitConfigurations.iterator().hasNext();
    }

    public boolean showDiagnostics()
    {
        return adSettingsTypes.contains(AdSettingsType.ShowDiagnostics);
    }

    public boolean useExplicitSettings()
    {
        return adSettingsTypes.contains(AdSettingsType.UseExplicitSettings);
    }


    public AdMediatorConfiguration(Iterable<AdUnitConfiguration> adUnitConfigurations, int defaultAdRefreshIntervalSeconds)
    {
        this(adUnitConfigurations, defaultAdRefreshIntervalSeconds, EnumSet.noneOf(AdSettingsType.class));
    }

    /**
     * EnumSet.of needs at least one element, which the separate first parameter guarantees.
     */
    public AdMediatorConfiguration(Iterable<AdUnitConfiguration> adUnitConfigurations, AdSettingsType adSettingsType, AdSettingsType... more)
    {
        this(adUnitConfigurations, DEFAULT_AD_REFRESH_INTERVAL_SECONDS, EnumSet.of(adSettingsType, more));
    }

    public AdMediatorConfiguration(Iterable<AdUnitConfiguration> adUnitConfigurations, int defaultAdRefreshIntervalSeconds, AdSettingsType adSettingsType, AdSettingsType... more)
    {
        this(adUnitConfigurations, defaultAdRefreshIntervalSeconds, EnumSet.of(adSettingsType, more));
    }

    /**
     * The iterable is stored by reference, so later changes the caller makes to it show through
     * getAdUnitConfigurations.
     */
    private AdMediatorConfiguration(Iterable<AdUnitConfiguration> adUnitConfigurations, int defaultAdRefreshIntervalSeconds, EnumSet<AdSettingsType> adSettingsTypes)
    {
        this.adUnitConfigurations = adUnitConfigurations;
        this.defaultAdRefreshIntervalSeconds = defaultAdRefreshIntervalSeconds;
        this.adSettingsTypes = adSettingsTypes;
    }
}
