/*
 * Describes an AdMarvel banner ad unit: a partner id, a site id kept as the base class's ad unit
 * id, and a fixed q size that getActualAdSize returns as is. The public constructor applies
 * AdUnitOptions.Default. reconfigureWithShowRate returns a new instance and leaves this one
 * unchanged.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.e.b_2;
import c.a.b.g.q;

@AdUnitProvider(name = "AdMarvel")
public class AdMarvelBannerAdUnitConfiguration extends AdUnitConfiguration
{
    private final String partnerId;
    private final q adSizeDp;

    public AdMarvelBannerAdUnitConfiguration(String partnerId, String siteId, q adSizeDp)
    {
        this(partnerId, siteId, adSizeDp, AdUnitOptions.Default);
    }

    @Override
    public q getActualAdSize()
    {
        return adSizeDp;
    }

    @Override
    public String getId()
    {
        return b_2.a("AdMarvel ", getAdUnitId());
    }

    public String getPartnerId()
    {
        return partnerId;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        // The site id comes back through getAdUnitId, so the partner id, site id and size all
        // carry over and only the options change.
        return new AdMarvelBannerAdUnitConfiguration(getPartnerId(), getAdUnitId(), adSizeDp,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    private AdMarvelBannerAdUnitConfiguration(String partnerId, String siteId, q adSizeDp, AdUnitOptions options)
    {
        super(siteId, options);
        this.partnerId = partnerId;
        this.adSizeDp = adSizeDp;
    }
}
