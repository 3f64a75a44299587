package com.zenrolio.foundation.advertising.configuration;

import c.a.b.e.b_2;
import c.a.b.g.q;

@AdUnitProvider(name = "Amazon", requiredDisplayTime = 30)
public class AmazonBannerAdUnitConfiguration extends AdUnitConfiguration
{
    public static enum AdSize
    {
        AD_SIZE_320x50(320, 50),
        AD_SIZE_600x90(600, 90),
        AD_SIZE_728x90(728, 90);

        private int width;
        private int height;

        AdSize(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

        public float getAspectRatio()
        {
            return (float) width / (float) height;
        }

        public final int getHeight()
        {
            return height;
        }

        public final int getWidth()
        {
            return width;
        }
    }

    /**
     * Example: with a of at least 90 and b of at least 728 − 195 = 533, this returns 600x90.
     * Otherwise it returns 320x50. Never returns 728x90.
     */
    public static AdSize bestSizeFor(q availableSpace)
    {
        if (availableSpace.a >= 90 && availableSpace.b >= AdSize.AD_SIZE_728x90.getWidth() - 195)
        {
            // The large ad is used only when the space is tall and wide enough for it.
            return AdSize.AD_SIZE_600x90;
        }
        else
        {
            return AdSize.AD_SIZE_320x50;
        }


    }

    public static q selectBestSize(q availableSpace, q... adOptions)
    {
        q adSize = null;

        // Only spaces whose a is at least 90 try the 90-high options first.
        if (availableSpace.a >= AdSize.AD_SIZE_600x90.getHeight())
        {
            /*
             * We will gather all ad sizes that are of the 'correct' height, and ensure
             * that the selected one is the one closest to the available space width.
             */

            q selectedSize = null;
            for (q option : adOptions)
            {
                if (option.a == AdSize.AD_SIZE_600x90.getHeight())
                {
                    // The first option with a of 90 is taken. A later one replaces it when it fits
                    // and the taken one does not, when its b is larger but still below the
                    // available b, or when it is smaller but still above it.
                    if (selectedSize == null ||
                            (selectedSize.b > availableSpace.b && option.b <= availableSpace.b) ||
                            (selectedSize.b < option.b && option.b < availableSpace.b) ||
                            (selectedSize.b > option.b && option.b > availableSpace.b))
                    {
                        selectedSize = option;
                    }
                }
            }

            adSize = selectedSize;
        }

        // Also runs when no option has an a of 90, falling back to the generic area-based choice.
        if (adSize == null)
        {
            adSize = AdUnitConfiguration.selectBestSize(availableSpace, adOptions);
        }

        return adSize;
    }

    private final AdSize adSize;

    public AmazonBannerAdUnitConfiguration(String adUnitId, AdSize adSize)
    {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }

    @Override
    public q getActualAdSize()
    {
        return new q(adSize.width, adSize.height);
    }

    public final AdSize getAdSize()
    {
        return adSize;
    }

    @Override
    public String getId()
    {
        return b_2.a("Amazon ", adSize.getWidth(), "x", adSize.getHeight());
    }

    @Override
    public AdUnitConfiguration optimizedForSpace(q onscreenSpace)
    {
        // The fixed size comes from the on-screen space and the ad's width-to-height ratio. For
        // example, 728x90 gives about 8.09 and 320x50 gives 6.4.
        q adSizeInDp = onscreenSpace.a(adSize.getAspectRatio());
        return new AmazonBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithSize(adSizeInDp));
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutseconds)
    {
        return new AmazonBannerAdUnitConfiguration(getAdUnitId(), adSize, reconfigureWithOptions(showRate, softTimeoutseconds));
    }

    public AmazonBannerAdUnitConfiguration(String siteId, AdSize adSize, AdUnitOptions options)
    {
        super(siteId, options);

        // The null check runs after the base constructor, so an unregistered factory fails first.
        if (adSize == null)
        {
            throw new UnsupportedOperationException("Cannot have null ad size");
        }

        this.adSize = adSize;
    }
}
