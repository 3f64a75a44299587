/*
 * Describes a Facebook banner ad unit by its ad unit id and one of four AdSize choices.
 * getActualAdSize maps the choice onto the shared size constants in AdUnitConfiguration.
 * selectBestSize picks a choice from an on-screen q by its a value alone. A null choice is
 * rejected at construction.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.g.q;

@AdUnitProvider(name = "Facebook")
public class FacebookBannerAdUnitConfiguration extends AdUnitConfiguration
{
    public enum AdSize
    {
        Banner320x50,
        BannerHeight50,
        BannerHeight90,
        BannerInterstitial
    }

    private final AdSize adSize;

    public FacebookBannerAdUnitConfiguration(String adUnitId, AdSize adSize)
    {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }

    /**
     * Banner320x50 and BannerHeight50 both give ADSIZE_320x50 and BannerHeight90 gives
     * ADSIZE_600x90. BannerInterstitial reaches the default branch and gives null.
     */
    private q getAdSizeInDp()
    {
        switch (adSize)
        {
            case Banner320x50:
                return ADSIZE_320x50;

            case BannerHeight50:
                return ADSIZE_320x50;

            case BannerHeight90:
                return ADSIZE_600x90;

            default:
                return null;
        }
    }

    /**
     * Example: a of 90 or more, say 100, gives BannerHeight90, while a of 60 gives BannerHeight50.
     * Banner320x50 and BannerInterstitial are never chosen here.
     */
    public static AdSize selectBestSize(q onscreenSpace)
    {
        if (onscreenSpace.a >= 90)
        {
            return AdSize.BannerHeight90;
        }
        else
        {
            return AdSize.BannerHeight50;
        }
    }

    @Override
    public q getActualAdSize()
    {
        return getAdSizeInDp();
    }

    public AdSize getAdSize()
    {
        return adSize;
    }

    @Override
    public String getId()
    {
        if (adSize == AdSize.Banner320x50)
        {
            return "Facebook ad 320x50";
        }
        else if (adSize == AdSize.BannerHeight50)
        {
            return "Facebook ad Height 50";
        }
        else if (adSize == AdSize.BannerHeight90)        {
            return "Facebook ad Height 90";
        }
        else if (adSize == AdSize.BannerInterstitial)
        {
            return "Facebook ad Interstitial";
        }
        else
        {
            return "Facebook Unknown";
        }
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new FacebookBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    public FacebookBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions options)
    {
        super(adUnitId, options);

        // Checked after super, so a missing factory registration is reported before a null size
        // is.
        if (adSize == null)
        {
            throw new UnsupportedOperationException("Cannot have null ad size");
        }

        this.adSize = adSize;
    }
}
