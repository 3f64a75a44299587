/*
 * Describes an AdMob banner ad unit whose size is one of three fixed AdSize constants or a smart
 * size built from a q. That size drives getActualAdSize, which builds a new q on each call, and
 * getId, which labels the unit by comparing it with the constants by identity. optimizedForSpace
 * and both reconfigure methods return a new instance that keeps the ad unit id and size and
 * changes only the options.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.g.q;

@AdUnitProvider(name = "AdMob")
public class AdMobBannerAdUnitConfiguration extends MediatorAdUnitConfiguration
{
    /**
     * Whole-number width and height. The constructors are private, so instances come only from the
     * three constants or from createSmartSize.
     */
    public static class AdSize
    {
        public static final AdSize BannerAd320x50 = new AdSize(320, 50);
        public static final AdSize BannerAd468x60 = new AdSize(468, 60);
        public static final AdSize BannerAd728x90 = new AdSize(728, 90);

        private final int width;
        private final int height;
        private final boolean smart;

        public int getHeight()
        {
            return height;
        }

        public int getWidth()
        {
            return width;
        }

        public boolean isSmart()
        {
            return smart;
        }

        private AdSize(int width, int height)
        {
            this(width, height, false);
        }

        private AdSize(int width, int height, boolean smart)
        {
            this.width = width;
            this.height = height;
            this.smart = smart;
        }
    }

    private final AdSize adSize;

    public AdMobBannerAdUnitConfiguration(String adUnitId, AdSize adSize)
    {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }

    /**
     * q.b becomes the width and q.a the height, with any fraction cut off by the int cast; for
     * example, b of 360.7 gives width 360.
     */
    public static AdSize createSmartSize(q sizeInDp)
    {
        return new AdSize((int) sizeInDp.b, (int) sizeInDp.a, true);
    }

    private q getAdSizeInDp()
    {
        return new q(adSize.getWidth(), adSize.getHeight());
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
        // The checks use identity, so a smart size with 320 by 50 dimensions still reports Smart
        // Banner: only the constants themselves match the first three branches.
        if (adSize == AdSize.BannerAd320x50)
        {
            return "AdMob Banner";
        }
        else if (adSize == AdSize.BannerAd468x60)
        {
            return "AdMob IAB Banner";
        }
        else if (adSize == AdSize.BannerAd728x90)
        {
            return "AdMob IAB Leaderboard";
        }
        else if (adSize.isSmart())
        {
            return "AdMob Smart Banner";
        }
        else
        {
            return "AdMob Unknown";
        }
    }

    @Override
    public AdUnitConfiguration optimizedForSpace(q availableSpace)
    {
        // The ad keeps its own size regardless of the available space
        final q adSizeDp = getAdSizeInDp();
        // The current size is written into the options as the fixed size, so the result's
        // getFixedSizeDp matches its getActualAdSize.
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithSize(adSizeDp));
    }

    @Override
    public MediatorAdUnitConfiguration reconfigureWithName(String name)
    {
        // Keeps the show rate, timeout and fixed size and replaces only the settings name, which
        // getSettingsName then returns in place of the annotation name.
        AdUnitOptions options = new AdUnitOptions(name, getShowRate(), getSoftTimeoutSeconds(), getFixedSizeDp());
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), adSize, options);
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    public AdMobBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions options)
    {
        super(adUnitId, options);
        this.adSize = adSize;
    }
}
