/*
 * Immutable bundle of name, show rate, soft timeout and fixed size, handed to
 * AdUnitConfiguration's constructor. Default has no name, show rate 1 and the 15-second default
 * timeout, and OffByDefault differs only in having show rate 0. The shorter constructors leave the
 * fixed size null.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.g.q;

public class AdUnitOptions
{
    public static final AdUnitOptions Default = new AdUnitOptions(null);
    public static final AdUnitOptions OffByDefault = new AdUnitOptions(null, 0f, AdUnitConfiguration.DEFAULT_SOFT_TIMEOUT_SECONDS);

    private final float showRate;
    private final String name;
    private final int softTimeoutSeconds;
    private final q fixedSizeDp;

    /**
     * Uses show rate 1 and DEFAULT_SOFT_TIMEOUT_SECONDS, with no fixed size.
     */
    public AdUnitOptions(String name)
    {
        this(name, 1f, AdUnitConfiguration.DEFAULT_SOFT_TIMEOUT_SECONDS);
    }

    public q getFixedSizeDp()
    {
        return fixedSizeDp;
    }

    public String getName()
    {
        return name;
    }

    public float getShowRate()
    {
        return showRate;
    }

    public int getSoftTimeoutSeconds()
    {
        return softTimeoutSeconds;
    }

    public AdUnitOptions(String name, float showRate, int softTimeoutSeconds)
    {
        this(name, showRate, softTimeoutSeconds, null);
    }

    public AdUnitOptions(String name, float showRate, int softTimeoutSeconds, q fixedSizeDp)
    {
        this.showRate = showRate;
        this.name = name;
        this.softTimeoutSeconds = softTimeoutSeconds;
        this.fixedSizeDp = fixedSizeDp;
    }
}
