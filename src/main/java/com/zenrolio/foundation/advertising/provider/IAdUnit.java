/*
 * Covers an ad unit's whole lifecycle: requesting and aborting a load, showing and hiding,
 * reporting visibility, pausing, resuming and destroying. It also covers listener registration and
 * per-unit settings. AdUnitWrapper and NullAdUnit both implement it.
 */
package com.zenrolio.foundation.advertising.provider;

import c.a.b.g.k;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

/**
 * Defines the public interface to a specific provider's ad unit logic.
 */
public interface IAdUnit {
  void abortAdRequest();

  void addListener(IBannerAdUnitListener listener);

  void destroy();

  int getDisplayTimeSeconds();

  /**
   * NullAdUnit returns null here, so callers can't assume a type is present.
   */
  Class<? extends AdUnitConfiguration> getMediatedAdType();

  String getSearchModifier();

  /**
   * NullAdUnit returns -1, so callers must allow negative values.
   */
  int getTimeSinceLastHeartbeatMilliseconds();

  k getView();

  void hideAd(boolean animate);

  boolean isVisible();

  void pause();

  void requestAd();

  void resume();

  boolean shouldFailNonPersonalizedAds();

  void showAd();

  boolean showDuringStartup();

  public void simulateAdFailure(String message);
}
