/*
 * Wraps an `IAdUnit`, tracks whether a request is outstanding and whether a loaded ad awaits
 * showing, and times request outcomes. `requestAd` creates a unit-level pair of timed events
 * (start-to-loaded and start-to-error), marks the request pending and forwards the request. The
 * listener registered in the constructor logs the matching event on success or failure, clears
 * both, and keeps a separate pair per mediated provider driven by `AdStatus` updates.
 * `hasPendingRequest` aborts a request older than 45 seconds, and `pause` discards every timing
 * event.
 */
package com.zenrolio.foundation.advertising.mediation;

import c.a.b.a.m;
import c.a.b.a.o;
import c.a.b.d.a_2;
import c.a.b.e.b_2;
import c.a.b.e.c.d_2;
import c.a.b.e.c.f;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;
import com.zenrolio.foundation.advertising.provider.IBannerAdUnitListener;
import com.zenrolio.foundation.advertising.provider.SimpleBannerAdUnitListener;

public class AdUnitLogic implements IAdUnitLogic {
	private static final String BANNER_PROVIDER_TIMED_EVENT_CATEGORY = "BannerProviderTimed";
	private static final String START_TO_ERROR_EVENT_NAME = "StartToError";
	private static final String START_TO_LOAD_EVENT_NAME = "StartToLoaded";
	/**
	 * Only stored and returned by `getSoftTimeoutSeconds`; nothing in this class acts on it.
	 */
	private final int softTimeoutSeconds;
	/**
	 * 45 seconds; `hasPendingRequest` aborts any pending request older than this.
	 */
	private static final long REQUEST_TIMEOUT_MILLIS = 45000L;
	private final String id;
	private final float showRate;
	private final String settingsName;
	private static final d_2 log = f.a("AdUnitLogic");
	/**
	 * Each pair is created together, but only the event matching the outcome is logged; both are
	 * then nulled so the other can never be logged later.
	 */
	private c.a.b.a.d_2 startToLoaded;
	private c.a.b.a.d_2 startToError;
	private c.a.b.a.d_2 startToLoadedMediated;
	private c.a.b.a.d_2 startToErrorMediated;
	private final IAdUnit adUnit;
	private boolean pendingAd;
	private boolean pendingRequest;
	private long requestTimeMillis;

	public AdUnitLogic(IAdUnit adUnit, String id, float showRate, int softTimeoutSeconds, String tag) {
		this.adUnit = adUnit;
		this.id = id;
		this.showRate = showRate;
		this.softTimeoutSeconds = softTimeoutSeconds;
		this.settingsName = tag;

		// Registered on `adUnit` through `addListener`; its callbacks write this object's flags
		// and event fields.
		this.addListener(new SimpleBannerAdUnitListener() {
			private void createMediatedProviderTimedEvents(Class<? extends AdUnitConfiguration> mediatedAdClass,
			        String providerName) {
				// With settingsName "Banner" and providerName "X" the category is "Banner(X)";
				// when `b_2.a(providerName)` holds, the name comes from the configuration class
				// instead.
				String category = getSettingsName() + "(" + (b_2.a(providerName) ? AdUnitConfiguration
				        .getProviderName(mediatedAdClass) : providerName) + ")";
				m session = c.a.b.i.b_2.d().b();
				startToLoadedMediated = createTimedEvent(session, category, START_TO_LOAD_EVENT_NAME);
				startToErrorMediated = createTimedEvent(session, category, START_TO_ERROR_EVENT_NAME);
			}

			@Override
			public void onAdFailure(String error) {
				// A failure clears both flags; only `startToError` is logged, and clearing both
				// keeps a late `onReceivedAd` from logging `startToLoaded`.
				pendingAd = false;
				pendingRequest = false;
				m session = c.a.b.i.b_2.d().b();
				logTimedEvent(session, startToError);
				startToError = startToLoaded = null;
			}

			@Override
			public void onReceivedAd() {
				// `pendingAd` stays true until `showAd` or `destroyAd` clears it.
				pendingAd = true;
				pendingRequest = false;
				m session = c.a.b.i.b_2.d().b();
				logTimedEvent(session, startToLoaded);
				startToError = startToLoaded = null;
			}

			@Override
			public void onUpdateMediatedProviderStatus(Class<? extends AdUnitConfiguration> mediatedAdClass,
			        String providerName, AdStatus adStatus) {
				// Calls the base implementation before the timing logic below.
				super.onUpdateMediatedProviderStatus(mediatedAdClass, providerName, adStatus);
				m session = c.a.b.i.b_2.d().b();
				switch (adStatus.getType()) {
					case REQUESTING:
						createMediatedProviderTimedEvents(mediatedAdClass, providerName);
						break;
					case FAILED:
						logTimedEvent(session, startToErrorMediated);
						startToLoadedMediated = startToErrorMediated = null;
						// After a mediated failure, the unit-level pair is replaced, so its
						// interval then counts from this failure rather than from `requestAd`.
						createProviderTimedEvents();
						break;
					case RECEIVED:
						logTimedEvent(session, startToLoadedMediated);
						startToLoadedMediated = startToErrorMediated = null;
						break;
					case DISMISSING:
					case SHOWING:
					default: // Do nothing.
						break;
				}
			}
		});
	}

	private void createProviderTimedEvents() {
		String category = getSettingsName();
		m session = c.a.b.i.b_2.d().b();
		startToLoaded = createTimedEvent(session, category, START_TO_LOAD_EVENT_NAME);
		startToError = createTimedEvent(session, category, START_TO_ERROR_EVENT_NAME);
	}

	/**
	 * Every event uses the fixed category with "Provider" and "Interval" attributes; it goes to
	 * `session.c` on creation and `session.b` when logged.
	 */
	private static c.a.b.a.d_2 createTimedEvent(m session, String provider, String name) {
		c.a.b.a.d_2 event = new c.a.b.a.d_2(BANNER_PROVIDER_TIMED_EVENT_CATEGORY,
		        o.a("Provider", provider),
		        o.a("Interval", name));
		session.c(event);
		return event;
	}

	private static void logTimedEvent(m session, c.a.b.a.d_2 event) {
		// Events are null after an outcome or `pause`, so callbacks arriving afterwards log
		// nothing.
		if (event != null) {
			session.b(event);
		}
	}

	@Override
	public void addListener(IBannerAdUnitListener listener) {
		adUnit.addListener(listener);
	}

	@Override
	public void destroyAd() {
		try {
			// The flags are reset before the calls that may throw, so the state is cleared even
			// when abort or destroy fails; any exception is logged, not rethrown.
			pendingRequest = false;
			pendingAd = false;
			adUnit.abortAdRequest();
			adUnit.destroy();
			adUnit.getView().d();
		} catch (Exception e) {
			log.a("destroyAd: Failed destroying ad for " + id, e);
		}
	}

	@Override
	public String getAdUnitId() {
		return id;
	}

	@Override
	public int getDisplayTimeSeconds() {
		return adUnit.getDisplayTimeSeconds();
	}

	@Override
	public Class<? extends AdUnitConfiguration> getMediatedAdType() {
		return adUnit.getMediatedAdType();
	}

	@Override
	public String getSearchModifier() {
		return adUnit.getSearchModifier();
	}

	@Override
	public String getSettingsName() {
		return settingsName;
	}

	@Override
	public float getShowRate() {
		return showRate;
	}

	@Override
	public int getSoftTimeoutSeconds() {
		return softTimeoutSeconds;
	}

	@Override
	public int getTimeSinceLastHeartbeatMilliseconds() {
		return adUnit.getTimeSinceLastHeartbeatMilliseconds();
	}

	@Override
	public boolean hasPendingAd() {
		return pendingAd;
	}

	@Override
	public boolean hasPendingRequest() {
		// Strict `>`: with `requestTimeMillis` 1000, a reading of 46000 keeps the request, while
		// 47000 (difference 46000) aborts it and returns false.
		if (pendingRequest && a_2.a() - requestTimeMillis > REQUEST_TIMEOUT_MILLIS) {
			// The flag is cleared before aborting, so the call returns false even if
			// `abortAdRequest` throws.
			pendingRequest = false;
			log.d("Aborting request for ad unit '" + id + "'");
			try {
				adUnit.abortAdRequest();
			} catch (RuntimeException exception) {
				log.a("Error aborting request for ad unit '" + id + "'", exception);
			}
		}
		return pendingRequest;
	}

	@Override
	public void hideAd(boolean animated) {
		// Hiding, and its log line, happen only while the unit is visible.
		if (adUnit.isVisible()) {
			log.a("[ -- Hiding %s -- ]", id);
			adUnit.hideAd(animated);
		}
	}

	@Override
	public void pause() {
		adUnit.pause();
		// Intervals spanning a pause are never logged; after `resume`, no timing happens until the
		// next `requestAd`.
		startToError = startToLoaded = startToErrorMediated = startToLoadedMediated = null;
	}

	@Override
	public void requestAd() {
		// Created before the request so that outcome callbacks find events to log.
		createProviderTimedEvents();
		try {
			// Set before `adUnit.requestAd` so a callback made during that call leaves the flags
			// correct.
			pendingRequest = true;
			requestTimeMillis = a_2.a();
			adUnit.requestAd();
		} catch (Exception e) {
			log.a("requestAd: Failed requesting ad for " + id, e);
			// A synchronous exception is reported as an ad failure through the unit, not
			// propagated to the caller.
			adUnit.simulateAdFailure("requestAd failed immediately - " + e.toString());
		}
	}

	@Override
	public void resume() {
		adUnit.resume();
	}

	@Override
	public boolean shouldFailNonPersonalizedAds() {
		return adUnit.shouldFailNonPersonalizedAds();
	}

	@Override
	public void showAd() {
		// The loaded ad counts as consumed; `adUnit.showAd` is called even when the unit is
		// already visible, and only the log line is skipped then.
		pendingAd = false;
		if (!adUnit.isVisible()) {
			log.a("[ -- Showing %s -- ]", id);
		}
		adUnit.showAd();
	}

	@Override
	public boolean showDuringStartup() {
		return adUnit.showDuringStartup();
	}
}
