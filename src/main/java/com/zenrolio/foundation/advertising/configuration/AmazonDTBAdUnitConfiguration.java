/*
 * Describes an AmazonDTB ad unit by app id, slot UUID and a fixed q size, built with default
 * options only. getId returns the same text for every instance.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.g.q;

@AdUnitProvider(name = "AmazonDTB")
public class AmazonDTBAdUnitConfiguration extends AdUnitConfiguration
{
    private final String slotUUID;
    private final q adSizeDp;

    public AmazonDTBAdUnitConfiguration(String appId, String slotUUID, q adSizeDp)
    {
        // The app id becomes the base ad unit id, and construction throws unless this class has a
        // registered factory.
        super(appId, AdUnitOptions.Default);
        this.slotUUID = slotUUID;
        this.adSizeDp = adSizeDp;
    }

    @Override
    public q getActualAdSize()
    {
        return adSizeDp;
    }

    public String getSlotUUID()
    {
        return slotUUID;
    }

    @Override
    public String getId()
    {
        return "AmazonDTB";
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return null;
    }
}
