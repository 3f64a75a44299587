package com.zenrolio.foundation.advertising.provider;

import c.a.b.g.k;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

/**
 * An {@link IAdUnit} that doesn't do anything.
 */
public class NullAdUnit extends BannerAdUnitListenerAdapterBase implements IAdUnit {
  public void requestAd() {
    // Since we have nothing to load, simply announce the request as received.
    onReceivedAd();
  }

  public void abortAdRequest() {
  }

  public void destroy() {
  }

  @Override
  public int getDisplayTimeSeconds() {
    // Zero seconds, since there is never anything to display.
    return 0;
  }

  @Override
  public Class<? extends AdUnitConfiguration> getMediatedAdType() {
    // Null: callers must accept a unit with no mediated type.
    return null;
  }

  @Override
  public String getSearchModifier() {
    return null;
  }

  public int getTimeSinceLastHeartbeatMilliseconds() {
    // Negative, unlike any real elapsed time, since this unit never has a heartbeat.
    return -1;
  }

  public k getView() {
    return null;
  }

  public void hideAd(boolean animate) {
  }

  /**
   * Always false, because showAd does nothing.
   */
  public boolean isVisible() {
    return false;
  }

  public void pause() {
  }

  public void resume() {
  }

  @Override
  public boolean shouldFailNonPersonalizedAds() {
    // TODO: it's fair to say that we should not test manually against this type
    // of ad unit anyway, since we do not have any actual ad unit logic in it.
    // It's easy for us to handle, so let's return 'true' here.  If we actually
    // write some ad unit logic for this, we'll need to return 'false' here.
    return true;
  }

  public void showAd() {
  }

  /**
   * Never shown during startup.
   */
  public boolean showDuringStartup() {
    return false;
  }
}
