/*
 * Supplies the mediator configuration for a given q and AdSizeClass.
 */
package com.zenrolio.foundation.advertising.configuration;

import c.a.b.g.q;

public interface IAdConfigurationVariant
{
    AdMediatorConfiguration getAdConfiguration(q adSize, AdSizeClass sizeClass);
}
