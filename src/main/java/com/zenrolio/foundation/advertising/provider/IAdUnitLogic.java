/*
 * Lists the operations that a provider's ad unit logic exposes. Beyond IAdUnit's lifecycle and
 * display calls, it adds the unit id, settings name, show rate, soft timeout and pending-ad and
 * pending-request checks. It has destroyAd where IAdUnit has destroy, and it lacks getView,
 * isVisible, abortAdRequest and simulateAdFailure.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

/**
 * Defines the public interface to a specific provider's ad unit logic.
 */
public interface IAdUnitLogic {
  void addListener(IBannerAdUnitListener listener);

  void destroyAd();

  String getAdUnitId();

  int getDisplayTimeSeconds();

  Class<? extends AdUnitConfiguration> getMediatedAdType();

  String getSearchModifier();

  String getSettingsName();

  float getShowRate();

  int getSoftTimeoutSeconds();

  int getTimeSinceLastHeartbeatMilliseconds();

  boolean hasPendingAd();

  boolean hasPendingRequest();

  void hideAd(boolean animate);

  void pause();

  void requestAd();

  void resume();

  boolean shouldFailNonPersonalizedAds();

  void showAd();

  boolean showDuringStartup();
}
