/*
 * Turns ad status updates into usage events. Only RECEIVED and FAILED statuses pass the filter.
 * Each one becomes an InterstitialProviderStatus event that carries the ad unit name, the status
 * type and the status message. The logger is fetched once at construction and reused for every
 * update.
 */
package com.zenrolio.foundation.advertising.provider;

import c.a.b.a.d_2;
import c.a.b.a.m;
import c.a.b.a.o;
import c.a.b.i.b_2;

import com.zenrolio.foundation.advertising.mediation.AdStatus;

/**
 * An {@link AdStatusListener} that logs received and failed ad statuses as usage events.
 */
public class LoggingAdStatusListener implements AdStatusListener {
  private final m logger;

  public LoggingAdStatusListener() {
    logger = b_2.d().b();
  }

  public void onStatusUpdate(String adUnitName, AdStatus status) {
    AdStatus.Type statusType = status.getType();
    // All other status types are dropped silently. A null status throws NullPointerException at
    // getType.
    if (statusType == AdStatus.Type.RECEIVED || statusType == AdStatus.Type.FAILED)
      logger.a(new InterstitialProviderStatusEvent(adUnitName, status));
  }

  private static class InterstitialProviderStatusEvent extends d_2 {
    InterstitialProviderStatusEvent(String adUnitName, AdStatus status) {
      // The status type is recorded through toString, so the logged text follows the enum
      // constant's toString.
      super(
          "InterstitialProviderStatus",
          o.a("Provider", adUnitName),
          o.a("Status", status.getType().toString()),
          o.a("Message", status.getMessage()));
    }
  }

}
