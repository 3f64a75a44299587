package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.IAdUnitDisplay;

/**
 * An {@link IAdUnitFactory} that provides an {@link IAdUnitDisplay} override
 * of the ad display methods of an {@link IAdUnit} provided by an encapsulated
 * {@link IAdUnitFactory}.
 */
public class DisplayOverrideAdUnitFactory implements IAdUnitFactory {
  private final IAdUnitFactory rawFactory;
  private final IAdUnitDisplay adUnitDisplay;

  public DisplayOverrideAdUnitFactory(IAdUnitFactory factory, IAdUnitDisplay display) {
    rawFactory = factory;
    adUnitDisplay = display;
  }

  public IAdUnit create(AdUnitConfiguration config) {
    final IAdUnit innerAdUnit = rawFactory.create(config);
    // A local class so it captures innerAdUnit and adUnitDisplay; only show and hide are rerouted,
    // everything else forwards.
    class AdUnitDisplayWrapper extends AdUnitWrapper {
      public AdUnitDisplayWrapper(IAdUnit inner) {
        super(inner);
      }

      @Override
      public void hideAd(boolean animate) {
        // The raw unit, not this wrapper, is passed, so a display that calls back into the unit
        // reaches the original methods instead of this override.
        adUnitDisplay.hide(innerAdUnit, animate);
      }

      @Override
      public void showAd() {
        adUnitDisplay.show(innerAdUnit);
      }
    }
    return new AdUnitDisplayWrapper(innerAdUnit);
  }
}
