/*
 * Base type for one provider's ad unit: an id, a show rate, a soft timeout, an optional fixed size
 * and an optional settings name, all copied from an AdUnitOptions at construction and never
 * changed afterwards. Three static maps keyed by subclass hold the registered factory class and
 * cached AdUnitProvider annotation values. A subclass must be passed to registerProvider before
 * any instance is built, because the constructor calls getFactoryClass, which throws otherwise.
 * Static helpers compare q values to choose an ad size for an available space.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.g.q;

import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class AdUnitConfiguration
{
    public static final int DEFAULT_SOFT_TIMEOUT_SECONDS = 15;

    private final String adUnitId;
    private final float showRate;
    private final int softTimeoutSeconds;
    private final q fixedSizeDp;
    private final String settingsName;

    /**
     * Both b and a must be no larger than the space's; an equal value still fits. Example: b 320,
     * a 50 fits a space of b 320, a 90.
     */
    public static boolean fitsInSpace(q adSizeDp, q availableSpace)
    {
        return adSizeDp.b <= availableSpace.b && adSizeDp.a <= availableSpace.a;
    }

    /**
     * Besides fitting, the option's a must equal the space's a, or option.a() must be more than
     * half of availableSpace.a().
     */
    public static boolean isGoodFit(q adSizeDp, q availableSpace)
    {
        return fitsInSpace(adSizeDp, availableSpace) &&
                (adSizeDp.a == availableSpace.a ||
                        adSizeDp.a() > availableSpace.a() * 0.5);
    }

    /**
     * Options are kept only if they pass fitsInSpace, and those with b under 600 must also pass
     * isGoodFit. Among the kept options, the one with the largest a() wins; on a tie the earlier
     * one stays, because the comparison is strict. Returns null when no option qualifies or none
     * are given.
     */
    public static q selectBestSize(q availableSpace, q... adOptions)
    {
        q selectedSize = null;
        float selectedSizeArea = 0;
        for (q option : adOptions)
        {
            // An option with b of 600 or more skips the isGoodFit check and only has to fit.
            boolean smallAd = option.b < 600;
            if (fitsInSpace(option, availableSpace) && (!smallAd || isGoodFit(option, availableSpace)))
            {
                float optionArea = option.a();
                if (selectedSize == null || selectedSizeArea < optionArea)
                {
                    selectedSize = option;
                    selectedSizeArea = optionArea;
                }
            }
        }
        return selectedSize;
    }

    /**
     * The class must carry AdUnitProvider. The annotation is read on the first call and cached per
     * class for later calls.
     */
    public static int getProviderRequiredDisplayTimeSeconds(Class<? extends AdUnitConfiguration> adConfiguration)
    {
        Integer seconds = providerRequiredDisplayTimeMap.get(adConfiguration);
        if (seconds == null)
        {
            seconds = adConfiguration.getAnnotation(AdUnitProvider.class).requiredDisplayTime();
            providerRequiredDisplayTimeMap.put(adConfiguration, seconds);
        }

        return seconds;
    }

    public final String getAdUnitId()
    {
        return adUnitId;
    }

    public abstract q getActualAdSize();

    public q getFixedSizeDp()
    {
        return fixedSizeDp;
    }

    public abstract String getId();

    public String getSettingsName()
    {
        // A name from the options takes the place of the annotation name, and
        // AdMediatorConfiguration matches segment providers against whichever value this returns.
        if (settingsName != null)
        {
            return settingsName;
        }
        else
        {
            return getProviderName();
        }
    }

    public float getShowRate()
    {
        return showRate;
    }

    public final int getSoftTimeoutSeconds()
    {
        return softTimeoutSeconds;
    }

    public AdUnitConfiguration optimizedForSpace(q onscreenSpace)
    {
        return this;
    }

    protected String getProviderName()
    {
        return getProviderName(getClass());
    }

    public abstract AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutseconds);

    /**
     * Keeps the settings name and fixed size and replaces only the show rate and timeout.
     */
    protected AdUnitOptions reconfigureWithOptions(float showRate, int softTimeoutseconds)
    {
        return new AdUnitOptions(getSettingsName(), showRate, softTimeoutseconds, getFixedSizeDp());
    }

    /**
     * Keeps the settings name, show rate and timeout and replaces only the fixed size.
     */
    protected AdUnitOptions reconfigureWithSize(q adSizeDp)
    {
        return new AdUnitOptions(getSettingsName(), getShowRate(), getSoftTimeoutSeconds(), adSizeDp);
    }

    protected AdUnitConfiguration(String adUnitId, AdUnitOptions options)
    {
        this.adUnitId = adUnitId;
        this.showRate = options.getShowRate();
        this.softTimeoutSeconds = options.getSoftTimeoutSeconds();
        this.fixedSizeDp = options.getFixedSizeDp();
        this.settingsName = options.getName();

        // Called only for its check: construction fails with a RuntimeException when the subclass
        // has no registered factory.
        getFactoryClass();
    }

    /**
     * Returns ad unit factory to use for building provider.
     */
    public Class<? extends IAdUnitFactory> getFactoryClass()
    {
        // Make sure we have factory registered for this configuration
        final Class<? extends AdUnitConfiguration> configurationClass = getClass();
        final Class<? extends IAdUnitFactory> adUnitFactoryClass = providerFactoryMap.get(configurationClass);

        if (adUnitFactoryClass == null)
        {
            throw new RuntimeException("Factory for ad configuration '" + getProviderName() + "' was not registered");
        }

        return adUnitFactoryClass;
    }

    /**
     * Keyed by exact runtime class, so a subclass of a registered class needs its own entry.
     */
    private static HashMap<Class<? extends AdUnitConfiguration>, Class<? extends IAdUnitFactory>> providerFactoryMap = new HashMap<Class<? extends AdUnitConfiguration>, Class<? extends IAdUnitFactory>>();

    private static Map<Class<? extends AdUnitConfiguration>, String> providerNameMap = new HashMap<Class<? extends AdUnitConfiguration>, String>();

    private static Map<Class<? extends AdUnitConfiguration>, Integer> providerRequiredDisplayTimeMap = new HashMap<Class<? extends AdUnitConfiguration>, Integer>();

    public static boolean isRegistered(Class<? extends AdUnitConfiguration> configurationClass)
    {
        return providerFactoryMap.containsKey(configurationClass);
    }

    /**
     * A second call for the same class replaces the earlier factory.
     */
    public static <TConfiguration extends AdUnitConfiguration> void registerProvider(Class<TConfiguration> adConfiguration, Class<? extends IAdUnitFactory<TConfiguration>> adUnitFactoryClass)
    {
        providerFactoryMap.put(adConfiguration, adUnitFactoryClass);
    }

    /**
     * A null class gives null. Otherwise the annotation name is read once and cached per class.
     */
    public static String getProviderName(Class<? extends AdUnitConfiguration> adConfiguration)
    {
        if (adConfiguration == null)
        {
            return null;
        }

        String name = providerNameMap.get(adConfiguration);
        if (name == null)
        {
            name = adConfiguration.getAnnotation(AdUnitProvider.class).name();
            providerNameMap.put(adConfiguration, name);
        }

        return name;
    }

    /**
     * Shared q constants; Facebook configurations return these same instances from
     * getActualAdSize.
     */
    public final static q ADSIZE_320x50 = new q(320f, 50f);
    public final static q ADSIZE_468x60 = new q(468f, 60f);
    public final static q ADSIZE_480x60 = new q(480f, 60f);
    public final static q ADSIZE_600x90 = new q(600f, 90f);
    public final static q ADSIZE_728x90 = new q(728f, 90f);
}
