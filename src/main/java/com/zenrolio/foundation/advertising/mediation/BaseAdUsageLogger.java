/*
 * Turns mediator callbacks into usage events, each with a Status and a Provider field, sent
 * through the object getUsageLogger returns; subclasses may override that method or any log call.
 * Per-provider steps go to BANNER_PROVIDER_EVENT_CATEGORY, while displays and missed cycles also
 * go to BANNER_ADS_EVENT_CATEGORY. The combined name recorded by the last RECEIVED status from a
 * mediated provider lets the next display of its unit be reported under that name.
 */
package com.zenrolio.foundation.advertising.mediation;

import c.a.b.a.d_2;
import c.a.b.a.m;
import c.a.b.a.o;
import c.a.b.i.b_2;

import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;

public abstract class BaseAdUsageLogger implements IAdUsageLogger {
  public static final String BANNER_ADS_EVENT_CATEGORY = "BannerAds";

  public static final String BANNER_PROVIDER_EVENT_CATEGORY = "BannerProvider-v2";

  private static final String AdRequested = "Requested";
  private static final String AdFailed = "Failed";
  private static final String AdLoaded = "Loaded";
  private static final String AdSoftTimeout = "SoftTimeout";
  private static final String AdDisplayed = "Displayed";
  private static final String AdExpanded = "Expanded";
  private static final String AdMissedCycle = "MissedCycle";

  /**
   * Set by a RECEIVED mediated status and cleared by the display that uses it.
   */
  private String lastLoadedMediatedAdName;

  /**
   * "Failed" with the message "timeout" gives "Failed - timeout"; a null or empty message leaves
   * the status as it is.
   */
  private String formatStatus(String status, String message) {
    if (message == null || "".equals(message)) {
      return status;
    } else {
      return status + " - " + message;
    }
  }

  private void logBannerAdsEvent(String status, String providerName) {
    getUsageLogger().a(new d_2(BANNER_ADS_EVENT_CATEGORY,
            o.a("Status", status),
            o.a("Provider", providerName)));
  }

  private void logBannerProviderEvent(String status, String providerName) {
    getUsageLogger().a(new d_2(BANNER_PROVIDER_EVENT_CATEGORY,
            o.a("Status", status),
            o.a("Provider", providerName)));
  }

  protected m getUsageLogger() {
    return b_2.d().b();
  }

  @Override
  public void logAdDisplayed(IAdUnitLogic adUnitLogic) {
    String adSettingsName = adUnitLogic.getSettingsName();

    if (adUnitLogic.getMediatedAdType() != null) {
      // AdUnitMediator passes the settings name as the first part of the combined name, so for
      // settings Banner1 and ad X the stored "Banner1 (X)" matches. The plain name is logged
      // first, and the combined one is then used for both events below.
      if (lastLoadedMediatedAdName != null && lastLoadedMediatedAdName.startsWith(adSettingsName)) {
        logBannerProviderEvent(AdDisplayed, adSettingsName);

        adSettingsName = lastLoadedMediatedAdName;
        lastLoadedMediatedAdName = null;
      }
    }

    logBannerProviderEvent(AdDisplayed, adSettingsName);
    logBannerAdsEvent(AdDisplayed, adSettingsName);
  }

  @Override
  public void logAdExpanded(IAdUnitLogic adUnitLogic) {
    logBannerProviderEvent(AdExpanded, adUnitLogic.getSettingsName());
  }

  @Override
  public void logAdFailed(IAdUnitLogic adUnitLogic, String message) {
    logBannerProviderEvent(formatStatus(AdFailed, message), adUnitLogic.getSettingsName());
  }

  @Override
  public void logAdLoaded(IAdUnitLogic adUnitLogic, String message) {
    logBannerProviderEvent(formatStatus(AdLoaded, message), adUnitLogic.getSettingsName());
  }

  @Override
  public void logAdMissedCycle() {
    logBannerAdsEvent(AdMissedCycle, "");
  }

  @Override
  public void logAdRequested(IAdUnitLogic adUnitLogic) {
    logBannerProviderEvent(AdRequested, adUnitLogic.getSettingsName());
  }

  @Override
  public void logAdSoftTimeout(IAdUnitLogic adUnitLogic) {
    logBannerProviderEvent(AdSoftTimeout, adUnitLogic.getSettingsName());
  }

  /**
   * Empty by default, as is logStartInitializeAds; subclasses may override them.
   */
  @Override
  public void logEndInitializeAds() {
  }

  @Override
  public void logInternalError(String message, Throwable exception) {
    getUsageLogger().a(message, exception);
  }

  @Override
  public void logStartInitializeAds() {
  }

  @Override
  public void logUpdateMediatedProviderStatus(String adUnitId,
                                              String adName,
                                              AdStatus adStatus) {
    String diagName = adUnitId + " (" + adName + ")";
    String formattedMessage = adStatus.getFormattedMessage();

    // The status word and the formatted message are joined with no separator, and SHOWING logs
    // nothing.
    switch (adStatus.getType()) {
      case REQUESTING:
        logBannerProviderEvent(AdRequested + formattedMessage, diagName);
        break;
      case RECEIVED: {
        logBannerProviderEvent(AdLoaded + formattedMessage, diagName);
        lastLoadedMediatedAdName = diagName;
        break;
      }
      case SHOWING:
        break;
      case FAILED:
        logBannerProviderEvent(AdFailed + formattedMessage, diagName);
        break;
    }
  }
}
