/*
 * Describes the in-house ad unit: a q size with options named InHouse, so getSettingsName returns
 * InHouse for segment matching. The base ad unit id is always the fixed text "(empty)".
 * reconfigureWithShowRate keeps the size and swaps only the options.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.g.q;

@AdUnitProvider(name = "InHouse", requiredDisplayTime = 15)
public class InHouseAdUnitConfiguration extends AdUnitConfiguration
{
    public static final AdUnitOptions Default = new AdUnitOptions("InHouse");
    private q adSize;

    public InHouseAdUnitConfiguration(q adSize)
    {
        this(adSize, Default);
    }

    @Override
    public q getActualAdSize()
    {
        return adSize;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new InHouseAdUnitConfiguration(adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    public InHouseAdUnitConfiguration(q adSize, AdUnitOptions options)
    {
        super("(empty)", options);

        this.adSize = adSize;
    }

    @Override
    public String getId()
    {
        return "InHouse";
    }
}
