/*
 * Forwards every IAdUnit call unchanged to the unit given at construction. A subclass can then
 * override only the methods it needs to change and inherit the rest. The wrapped unit stays fixed
 * for the wrapper's lifetime, and subclasses can reach it through getInnerAdUnit.
 */
package com.zenrolio.foundation.advertising.provider;

import c.a.b.g.k;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

public class AdUnitWrapper implements IAdUnit {
  /**
   * Final, so the delegate can't be replaced after construction. A null inner unit is accepted
   * here, but then every forwarded call throws NullPointerException.
   */
  private final IAdUnit innerAdUnit;

  public AdUnitWrapper(IAdUnit inner) {
    innerAdUnit = inner;
  }

  public void abortAdRequest() {
    innerAdUnit.abortAdRequest();
  }

  /**
   * The listener is registered on the inner unit, so events that unit raises go to the listener
   * directly and never pass through this wrapper or its overrides.
   */
  public void addListener(IBannerAdUnitListener listener) {
    innerAdUnit.addListener(listener);
  }

  public void destroy() {
    innerAdUnit.destroy();
  }

  public int getDisplayTimeSeconds() {
    return innerAdUnit.getDisplayTimeSeconds();
  }

  /**
   * Lets subclasses reach the unwrapped unit, for example to skip their own overrides of showAd or
   * hideAd.
   */
  protected IAdUnit getInnerAdUnit() {
    return innerAdUnit;
  }

  public Class<? extends AdUnitConfiguration> getMediatedAdType() {
    return innerAdUnit.getMediatedAdType();
  }

  public String getSearchModifier() {
    return innerAdUnit.getSearchModifier();
  }

  public int getTimeSinceLastHeartbeatMilliseconds() {
    return innerAdUnit.getTimeSinceLastHeartbeatMilliseconds();
  }

  public k getView() {
    return innerAdUnit.getView();
  }

  public void hideAd(boolean animate) {
    innerAdUnit.hideAd(animate);
  }

  public boolean isVisible() {
    return innerAdUnit.isVisible();
  }

  public void pause() {
    innerAdUnit.pause();
  }

  public void requestAd() {
    innerAdUnit.requestAd();
  }

  public void resume() {
    innerAdUnit.resume();
  }

  public boolean shouldFailNonPersonalizedAds() {
    return innerAdUnit.shouldFailNonPersonalizedAds();
  }

  public void showAd() {
    innerAdUnit.showAd();
  }

  public boolean showDuringStartup() {
    return innerAdUnit.showDuringStartup();
  }

  public void simulateAdFailure(String message) {
    innerAdUnit.simulateAdFailure(message);
  }
}
