/*
 * Runs a prioritized waterfall over an ordered list of banner ad units. prepareNextAd starts a
 * search at index 0, and tryRequestNextAd walks forward one unit at a time, either skipping it or
 * requesting it. Each unit's listener feeds back into handleReceivedAd or handleFailedToReceiveAd,
 * which stop or advance the walk, and a soft-timeout task on the UI thread also advances it when a
 * requested unit stays silent. When a search ends with an ad, adReady is signalled; showPreparedAd
 * then shows one unit that holds an ad, hides the rest and signals adDisplayed.
 * adRequestSequenceId, currentAd and adState are shared by all of these paths and decide whether
 * late callbacks and timers still count.
 */
package com.zenrolio.foundation.advertising.mediation;

import c.a.b.d.a_2;
import c.a.b.e.b_2;
import c.a.b.e.c.d_2;
import c.a.b.e.c.f;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;
import com.zenrolio.foundation.advertising.provider.SimpleBannerAdUnitListener;

import d.c_2;
import d.g;
import d.h;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class AdUnitMediator implements IAdUnitMediator {
  /**
   * Fraction of the time already shown that getMinimumDisplayTime returns; 30000 gives 19980 after
   * truncation.
   */
  private static final float MINIMUM_AD_DISPLAY_TIME_FACTOR = 0.666f;

  /**
   * Longest a static (showDuringStartup) unit may stay up; tryRequestNextAd hides it once a_2.a()
   * has moved further than this past currentDisplayingUnitTime.
   */
  private static final int STATIC_AD_UNIT_MAX_DISPLAY_TIME_MS = 30 * 1000;

  private static final d_2 log = f.a("AdUnitMediator");

  private final IAdExecutionContext executionContext;
  private final IAdDiagnostics adDiagnostics;
  /**
   * Units in the order the search visits them; currentAd indexes into this list, and a lower index
   * is tried first.
   */
  private final ArrayList<IAdUnitLogic> adUnits;
  private final IAdUsageLogger adUsageLogger;
  /**
   * Seeded from the clock; it drives the showRate draws in tryRequestNextAd.
   */
  private final Random randomGenerator;

  private final g<h> adReady;
  private final g<IAdUnitLogic> adDisplayed;

  /**
   * Bumped on every search step. Soft-timeout tasks and failure callbacks compare against it to
   * tell whether the search has moved on since they were set up.
   */
  private int adRequestSequenceId;
  /**
   * Value of adRequestSequenceId when the last ad was shown; if the two are equal, no search step
   * has happened since that display.
   */
  private int adDisplayingRequestSequenceId;
  /**
   * Index of the unit the search is on. It is -1 before the first step and reaches adUnits.size()
   * or more once every unit has been tried.
   */
  private int currentAd;
  private AdState adState;
  private IAdUnitLogic currentRequestingUnit;
  private IAdUnitLogic currentDisplayingUnit;
  /**
   * The a_2.a() value taken when currentDisplayingUnit was shown, used for the static-unit display
   * limit.
   */
  private long currentDisplayingUnitTime;

  private boolean adRequestsDisabled;
  private boolean paused;

  public AdUnitMediator(IAdUsageLogger adUsageLogger,
                        IAdExecutionContext executionContext,
                        IAdDiagnostics adDiagnostics) {
    this.executionContext = executionContext;
    this.adDiagnostics = adDiagnostics;
    adUnits = new ArrayList<>();
    this.adUsageLogger = adUsageLogger;

    randomGenerator = new Random(System.currentTimeMillis());

    adReady = new g<>();
    adDisplayed = new g<>();

    adState = AdState.Idle;
    currentAd = -1;
  }

  private void handleAdCollapsed(IAdUnitLogic adUnitLogic) {
    log.b("Collapsed ad for %s", adUnitLogic.getAdUnitId());
  }

  private void handleAdExpanded(IAdUnitLogic adUnitLogic) {
    adUsageLogger.logAdExpanded(adUnitLogic);
    log.b("Expanding ad for %s", adUnitLogic.getAdUnitId());
  }

  private void handleFailedToReceiveAd(IAdUnitLogic sender, String message) {
    log.c("Ad request failed for %s - %s", sender.getSettingsName(), message);
    adDiagnostics.setAdProviderFailedStatus(IAdDiagnostics.AdType.BANNER, sender.getSettingsName(), message);

    adUsageLogger.logAdFailed(sender, message);

    // Only failures that still matter advance the search: either nothing has been requested since
    // the last display, or the failing unit is the one the running search is waiting on. A late
    // failure from a unit the search already left is logged and otherwise ignored.
    if (adDisplayingRequestSequenceId == adRequestSequenceId
            || (adState == AdState.Searching && currentRequestingUnit == sender)) {
      tryRequestNextAd();
    }
  }

  private void handleReceivedAd(IAdUnitLogic sender) {
    String settingsName = sender.getSettingsName();

    IAdUnitLogic currentAdUnit = currentDisplayingUnit;
    boolean displayWhileAdDisplayed = currentAdUnit != null
            && currentAdUnit.showDuringStartup();

    // While a non-static ad is on screen, the new ad is only logged and nothing is signalled.
    if (adState == AdState.Displaying && !displayWhileAdDisplayed) {
      adUsageLogger.logAdLoaded(sender, "Already displaying");
      logSearchStatus(settingsName, "Received ad while displaying ad... (will display later)");
    } else if (indexOfAdUnit(sender) > currentAd) {
      adUsageLogger.logAdLoaded(sender, "Out of sequence");
      logSearchStatus(settingsName, "Received ad out of sequence... (will display later)");
    } else {
      logSearchStatus(settingsName, "Received ad");
      adUsageLogger.logAdLoaded(sender, "");

      // adReady fires only for a running search or while a static unit is on screen. In the Idle
      // state otherwise, the ad is just logged.
      if (adState == AdState.Searching || displayWhileAdDisplayed) {
        adState = AdState.Idle;
        adReady.a(this, h.a);
      }
    }
  }

  private void handleUpdateMediatedProviderStatus(IAdUnitLogic adUnitLogic,
                                                  String adUnitId,
                                                  Class<? extends AdUnitConfiguration> mediatedAdType,
                                                  AdStatus status) {
    String settingsName = adUnitLogic.getSettingsName();

    // When b_2.a accepts the id, the provider name of the mediated configuration type is used in
    // its place.
    if (b_2.a(adUnitId)) {
      adUnitId = AdUnitConfiguration.getProviderName(mediatedAdType);
    }

    adUsageLogger.logUpdateMediatedProviderStatus(settingsName, adUnitId, status);

    String formattedStatus = status.toString();
    log.b("%s (%s) - %s", settingsName, adUnitId, formattedStatus);
    adDiagnostics.setAdProviderStatus(IAdDiagnostics.AdType.BANNER, settingsName, adUnitId, formattedStatus);
  }

  private int indexOfAdUnit(IAdUnitLogic adUnit) {
    return adUnits.indexOf(adUnit);
  }

  /**
   * Sends the text b_2.b builds from message and args both to the log and to diagnostics as the
   * search status. settingsName is null for mediator-wide messages.
   */
  private void logSearchStatus(String settingsName, String message, Object... args) {
    String status = b_2.b(message, args);
    log.c("%s - %s", status, settingsName);
    adDiagnostics.setAdSearchStatus(IAdDiagnostics.AdType.BANNER, settingsName, status);
  }

  /**
   * Truncates toward zero: 30000 gives 19980, and 1 gives 0.
   */
  public static int getMinimumDisplayTime(int timeSoFar) {
    return (int) (timeSoFar * MINIMUM_AD_DISPLAY_TIME_FACTOR);
  }

  /**
   * Starts one unit's request and arms its soft timeout. The sequence id and position are captured
   * now so the timer can later tell whether the search has moved on.
   */
  private void requestAdForAdUnitLogic(final IAdUnitLogic adUnitLogic) {
    adUnitLogic.getAdUnitId();
    final String settingsName = adUnitLogic.getSettingsName();
    final int currentAdRequestSequenceId = adRequestSequenceId;
    final int requestingAdNumber = currentAd;

    String searchModifier = adUnitLogic.getSearchModifier();
    logSearchStatus(settingsName, "Requesting ad %s(%d)",
            (b_2.a(searchModifier) ? "" : "with " + searchModifier + " "),
            requestingAdNumber);
    setCurrentRequestingUnit(adUnitLogic);

    adUsageLogger.logAdRequested(adUnitLogic);
    adUnitLogic.requestAd();

    // The value from getSoftTimeoutSeconds is scaled by 1000, so 5 gives 5000.
    int softTimeoutSeconds = adUnitLogic.getSoftTimeoutSeconds() * 1000;
    final int softTimeoutMilliseconds = softTimeoutSeconds;
    // Held weakly so a pending timer does not keep the unit reachable. If the unit is gone, the
    // heartbeat stays -1 and the timer moves on.
    final WeakReference<IAdUnitLogic> adUnitLogicReference = new WeakReference<>(adUnitLogic);
    class TryRequestNextAdAction extends c_2 {
      public void Invoke() {
        // Acts only if no search step has happened since this request and the search is still
        // running.
        if (AdUnitMediator.this != null
                && currentAdRequestSequenceId == adRequestSequenceId
                && adState == AdState.Searching) {
          IAdUnitLogic errorProneAdUnit = adUnitLogicReference.get();
          int timeSinceLastMs = -1;
          if (errorProneAdUnit != null) {
            timeSinceLastMs = errorProneAdUnit.getTimeSinceLastHeartbeatMilliseconds();
          }

          // A recent heartbeat postpones the timeout by whatever is left of it. With a 5000 ms
          // timeout and a heartbeat 1200 ms ago, the check runs again in 3800 ms. A negative value
          // falls through to the timeout.
          if (timeSinceLastMs >= 0 && timeSinceLastMs < softTimeoutMilliseconds) {
            logSearchStatus(settingsName, "Soft timeout delayed (%d)", requestingAdNumber);
            executionContext.scheduleOnUiThread(this, softTimeoutMilliseconds - timeSinceLastMs);
            return;
          } else {
            logSearchStatus(settingsName, "Soft timeout (%d)... trying next ad", requestingAdNumber);

            adUsageLogger.logAdSoftTimeout(errorProneAdUnit);
            tryRequestNextAd();
          }
        }
      }
    }

    executionContext.scheduleOnUiThread(new TryRequestNextAdAction(), softTimeoutMilliseconds);

    // A static unit keeps loading while the search goes straight on to the next unit. That step
    // bumps the sequence id, so this unit's timer no longer acts.
    if (adUnitLogic.showDuringStartup()) {
      tryRequestNextAd();
    }
  }

  private void setCurrentRequestingUnit(IAdUnitLogic newAdUnit) {
    IAdUnitLogic previousAdUnit = currentRequestingUnit;
    // Only one unit requests at a time. The one being replaced is paused, unless it is a static
    // unit, which keeps loading while the search goes on.
    if (previousAdUnit != null && previousAdUnit != newAdUnit && !previousAdUnit.showDuringStartup()) {
      log.a("setCurrentRequestingUnit pause %s", previousAdUnit.getSettingsName());
      currentRequestingUnit.pause();
    }

    currentRequestingUnit = newAdUnit;
  }

  /**
   * Records the unit and the a_2.a() time used by the static-unit limit, and shows the unit. The
   * diagnostics update and the adDisplayed call are then deferred to a separate UI-thread task.
   */
  private void showAdUnitLogic(final IAdUnitLogic adUnitLogic) {
    adUsageLogger.logAdDisplayed(adUnitLogic);
    log.b("Displaying ad for %s", adUnitLogic.getAdUnitId());
    currentDisplayingUnit = adUnitLogic;
    currentDisplayingUnitTime = a_2.a();
    adUnitLogic.showAd();
    class AdDisplayedAction extends c_2 {
      public void Invoke() {
        adDiagnostics.setCurrentlyDisplayingAd(IAdDiagnostics.AdType.BANNER,
                adUnitLogic.getSettingsName(),
                AdUnitConfiguration.getProviderName(adUnitLogic.getMediatedAdType()));
        adDisplayed.a(this, adUnitLogic);
      }
    }

    executionContext.scheduleOnUiThread(new AdDisplayedAction());
  }

  private void tryRequestNextAd() {
    // A paused search stops here without changing adState, so the next prepareNextAd still sees
    // Searching and counts a missed cycle.
    if (paused) {
      logSearchStatus(null, "Ending ad search because we are paused");
    } else {
      IAdUnitLogic nonStopDisplayedAd = currentDisplayingUnit;
      boolean displayed = nonStopDisplayedAd != null
              && nonStopDisplayedAd.showDuringStartup();
      // A static unit that has been up longer than STATIC_AD_UNIT_MAX_DISPLAY_TIME_MS is hidden
      // and cleared before the next unit is tried.
      if (displayed && a_2.a() - currentDisplayingUnitTime > STATIC_AD_UNIT_MAX_DISPLAY_TIME_MS) {
        currentDisplayingUnit.hideAd(false);
        currentDisplayingUnit = null;
      }

      adRequestSequenceId += 1;
      currentAd += 1;

      int requestingAdNumber = currentAd;

      // Past the end of the list the search stops quietly and adState is left as it was.
      if (requestingAdNumber < adUnits.size()) {
        final IAdUnitLogic requestingAdUnit = adUnits.get(requestingAdNumber);
        final String settingsName = requestingAdUnit.getSettingsName();

        // The checks run in this order, and each skip recurses with the next index, so one call
        // walks at most the rest of the list.
        if (requestingAdUnit.hasPendingAd()) {
          logSearchStatus(settingsName, "Displalying previously loaded ad (%d)", requestingAdNumber);
          setCurrentRequestingUnit(requestingAdUnit);
          // A unit that already holds an ad is handled as if it had just reported one. Its index
          // equals currentAd, so the out-of-sequence check passes.
          handleReceivedAd(requestingAdUnit);
        } else if (requestingAdUnit.hasPendingRequest()) {
          logSearchStatus(settingsName, "Skipping ad (%d) because it is still requesting", requestingAdNumber);
          tryRequestNextAd();
        } else if (requestingAdUnit.getShowRate() < 1f
                && randomGenerator.nextFloat() >= requestingAdUnit.getShowRate()) {
          logSearchStatus(settingsName, "Skipping ad (%d) based on showRate", requestingAdNumber);
          tryRequestNextAd();
        } else if (requestingAdUnit.showDuringStartup() && currentRequestingUnit != null) {
          logSearchStatus(settingsName, "Skipping ad (%d) because it's static", requestingAdNumber);
          tryRequestNextAd();
        } else if (requestingAdUnit.shouldFailNonPersonalizedAds()) {
          logSearchStatus(settingsName, "Skipping ad (%d) because it is non-personalized", requestingAdNumber);
          tryRequestNextAd();
        } else {
          requestAdForAdUnitLogic(requestingAdUnit);
        }
      }
    }
  }

  @Override
  public void add(final IAdUnitLogic adUnitLogic) {
    // Binds every callback to this one unit so the handlers know which unit reported.
    class MediatorSimpleAdUnitListener extends SimpleBannerAdUnitListener {
      @Override
      public void onAdCollapsed() {
        handleAdCollapsed(adUnitLogic);
      }

      @Override
      public void onAdExpanded() {
        handleAdExpanded(adUnitLogic);
      }

      @Override
      public void onAdFailure(String message) {
        handleFailedToReceiveAd(adUnitLogic, message);
      }

      @Override
      public void onReceivedAd() {
        handleReceivedAd(adUnitLogic);
      }

      @Override
      public void onUpdateMediatedProviderStatus(Class<? extends AdUnitConfiguration> mediatedAdType,
                                                 String adUnitId,
                                                 AdStatus adStatus) {
        handleUpdateMediatedProviderStatus(adUnitLogic, adUnitId, mediatedAdType, adStatus);
      }
    }

    adUnitLogic.addListener(new MediatorSimpleAdUnitListener());
    // New units start hidden.
    adUnitLogic.hideAd(false);
    adUnits.add(adUnitLogic);

    // Restarts the search only if it had already run past every earlier unit, and sets currentAd
    // so the next step lands on the new unit. With two units and currentAd 2, adding a third sets
    // currentAd to 1 and the step tries index 2. With currentAd -1, no search starts.
    if (currentAd >= adUnits.size() - 1) {
      currentAd = adUnits.size() - 2;
      tryRequestNextAd();
    }
  }

  @Override
  public void destroyAds() {
    // currentAd, adState and the sequence ids are left as they are after the list is cleared.
    for (IAdUnitLogic adUnit : adUnits) {
      adUnit.destroyAd();
    }

    adUnits.clear();
  }

  @Override
  public g<IAdUnitLogic> getAdDisplayed() {
    return adDisplayed;
  }

  @Override
  public g<h> getAdReady() {
    return adReady;
  }

  @Override
  public void hideAds(boolean animated) {
    for (IAdUnitLogic adUnit : adUnits) {
      adUnit.hideAd(animated);
    }
  }

  @Override
  public void pauseAds() {
    log.a("pauseAds");
    // Only the current requester is paused; other units are left untouched.
    IAdUnitLogic currentUnit = currentRequestingUnit;
    if (currentUnit != null) {
      log.a("pauseAds pause %s", currentUnit.getSettingsName());
      currentUnit.pause();
    }

    paused = true;
    adUsageLogger.pause();
  }

  @Override
  public void prepareNextAd() {
    adDiagnostics.beginPreparingAd(IAdDiagnostics.AdType.BANNER);

    if (adUnits.isEmpty()) {
      logSearchStatus(null, "No ad units are configured.");
    } else if (adRequestsDisabled) {
      logSearchStatus(null, "Skipping ad request because ads are disabled (probably displaying an ad right now).");
    } else {
      // A search still running when the next cycle begins is counted as a missed cycle.
      if (adState == AdState.Searching) {
        adUsageLogger.logAdMissedCycle();
      }

      adState = AdState.Idle;

      // If any unit already holds an ad, no search runs. adReady is then signalled from a
      // UI-thread task scheduled with a delay of 50, not synchronously.
      boolean preparedAdAlreadyFound = false;
      for (IAdUnitLogic adUnit : adUnits) {
        if (adUnit.hasPendingAd()) {
          logSearchStatus(adUnit.getSettingsName(), "Found ad already prepared.");
          preparedAdAlreadyFound = true;
          break;
        }
      }

      if (preparedAdAlreadyFound) {
        class AdReadyAction extends c_2 {
          public void Invoke() {
            adReady.a(AdUnitMediator.this, h.a);
          }
        }

        executionContext.scheduleOnUiThread(new AdReadyAction(), 50);
      } else {
        log.c("Beginning search for next ad.");
        // Set to -1 so the first step tries index 0.
        currentAd = -1;
        adState = AdState.Searching;

        tryRequestNextAd();
      }
    }
  }

  @Override
  public void resumeAds() {
    log.a("resumeAds");
    IAdUnitLogic currentUnit = currentRequestingUnit;
    if (currentUnit != null) {
      log.a("resumeAds resume %s", currentUnit.getSettingsName());
      currentUnit.resume();
    }

    // A search that ended while paused is not restarted here; the next prepareNextAd starts one.
    paused = false;
  }

  @Override
  public void showPreparedAd() {
    // While paused, the current requester is paused again and nothing is shown.
    if (paused) {
      IAdUnitLogic currentUnit = currentRequestingUnit;
      if (currentUnit != null) {
        log.a("showPreparedAd pause %s", currentUnit.getSettingsName());
        currentUnit.pause();
      }

      logSearchStatus(null, "Not showing prepared ad because we are paused");
    } else {
      IAdUnitLogic adUnitLogicToShow = null;

      // Picks the first non-static unit that holds an ad; if only static units hold ads, the last
      // of them wins. With [S1*, A*, B] it picks A, and with [S1*, S2*] it picks S2, where * marks
      // a unit holding an ad.
      for (IAdUnitLogic adUnit : adUnits) {
        if (adUnit.hasPendingAd()) {
          adUnitLogicToShow = adUnit;

          if (!adUnit.showDuringStartup()) {
            break;
          }
        }
      }

      if (adUnitLogicToShow == null) {
        return;
      }

      for (IAdUnitLogic adUnit : adUnits) {
        // Every other unit is hidden. If adState is already Displaying on entry, the chosen unit
        // is hidden too and nothing new is shown.
        if (adState == AdState.Displaying || adUnit != adUnitLogicToShow) {
          adUnit.hideAd(false);
        } else {
          showAdUnitLogic(adUnit);
          adState = AdState.Displaying;
          // Lets a failure that arrives before the next search step advance the search in
          // handleFailedToReceiveAd.
          adDisplayingRequestSequenceId = adRequestSequenceId;
        }
      }
    }
  }

  /**
   * Idle also covers the gap between a successful search and showPreparedAd; Displaying lasts
   * until prepareNextAd resets it or a static-unit ad arrives.
   */
  private enum AdState {
    Idle,
    Displaying,
    Searching
  }
}
