/*
 * Adds a one-off BannerAdsTimed event on top of the base logging, ignoring units whose id is
 * InHouse. The first such request builds the event and passes it to getUsageLogger().c, and the
 * first such display passes it to .b. After that display it is never built again, but pause drops
 * a pending one, so the next request builds a fresh event.
 */
package com.zenrolio.foundation.advertising.mediation;

import c.a.b.a.d_2;
import c.a.b.a.o;

import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;

public class SimpleAdUsageLogger extends BaseAdUsageLogger {
  private d_2 firstAdLoadedEvent;
  private boolean firstAdLoadedEventLogged;

  @Override
  public void logAdDisplayed(IAdUnitLogic adUnitLogic) {
    super.logAdDisplayed(adUnitLogic);

    String adUnitId = adUnitLogic == null ? "" : adUnitLogic.getAdUnitId();
    if ("InHouse".equals(adUnitId)) return;

    if (!firstAdLoadedEventLogged) {
      firstAdLoadedEventLogged = true;

      if (firstAdLoadedEvent != null) {
        getUsageLogger().b(firstAdLoadedEvent);
        firstAdLoadedEvent = null;
      }
    }
  }

  @Override
  public void logAdRequested(IAdUnitLogic adUnitLogic) {
    super.logAdRequested(adUnitLogic);

    String adUnitId = adUnitLogic == null ? "" : adUnitLogic.getAdUnitId();
    if ("InHouse".equals(adUnitId)) return;

    if (!firstAdLoadedEventLogged && firstAdLoadedEvent == null) {
      firstAdLoadedEvent = new d_2("BannerAdsTimed",
              o.a("Interval", "Started ad loading"));
      getUsageLogger().c(firstAdLoadedEvent);
    }
  }

  @Override
  public void pause() {
    firstAdLoadedEvent = null;
  }
}
