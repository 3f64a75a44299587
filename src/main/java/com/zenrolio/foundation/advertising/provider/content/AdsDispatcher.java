/*
 * Keeps one content ad loading or loaded at a time and runs at most one timed action: a load
 * timeout, an expiry or a reload. `start` calls `loadAd`, which creates a unit through the
 * factory, makes this dispatcher its listener, schedules the load timeout and requests the ad. The
 * unit's `onLoad`, `onError` and `onDismiss` callbacks then schedule expiry, a retry or the next
 * load. An expired ad is kept in `expiredAdUnit`, and a factory-made static unit is kept as a
 * further fallback for `showAd`. While paused, scheduling is deferred into `savedAction`, and
 * `resume` replays it with whatever delay remains.
 */
package com.zenrolio.foundation.advertising.provider.content;

import c.a.b.a.UsageLogger;
import c.a.b.d.Clock;
import c.a.b.e.c.Logger;
import c.a.b.e.d.a.ExecutionContext;
import c.a.b.i.Services;

import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;

import d.Action;

public abstract class AdsDispatcher<TAdUnit extends ContentAdUnit, TAdUnitFactory extends ContentAdUnitFactory<TAdUnit>>
		implements AdUnitListener<TAdUnit>
{
	private static final int DEFAULT_RETRY_DELAY_SECONDS = 15;
	private static final int DEFAULT_TIMEOUT_SECONDS = 30;
	private static final int TIMEOUT_SLOP_SECONDS = 5;
	private static final int DEFAULT_EXPIRE_SECONDS = 300;
	private static final int THROTTLING_THRESHOLD_MS = 750;
	private final TAdUnitFactory adUnitFactory;
	private final ExecutionContext executionContext;
	protected final IAdDiagnostics adDiagnostics;
	protected final UsageLogger usageLogger;
	protected final Logger log;
	/**
	 * These three actions are built once and reused, so `cancelPendingAction` can cancel whichever
	 * one is pending by identity.
	 */
	private final PendingAction startLoadingAdAction;
	private final PendingAction expireCurrentAdAction;
	private final PendingAction loadTimeoutAction;
	private static final int DEFAULT_BACKGROUND_EXPIRE_SECONDS = 43200;
	/**
	 * Only one action is outstanding at a time, because `schedulePendingAction` always cancels the
	 * previous one first.
	 */
	private PendingAction pendingAction;
	protected DetailedError lastAdRequestError;
	protected TAdUnit adUnit;
	protected TAdUnit staticAdUnit;
	/**
	 * This is the previous ad after expiry, kept so `showAd` can still show something while its
	 * replacement loads.
	 */
	protected TAdUnit expiredAdUnit;
	/**
	 * Set by `showAd` and cleared by `onDismiss` or `onError`, so a non-null value means an ad was
	 * shown and has not reported closing.
	 */
	protected TAdUnit currentAdUnit;
	/**
	 * There is room for only one deferred action; a second schedule call while paused overwrites
	 * the first.
	 */
	private PendingAction savedAction;
	private float savedActionTargetExecutionTimeMillis;
	/**
	 * True when something showable is on hand: a fresh ad, or an expired one during a reload.
	 */
	private boolean adLoaded;
	private boolean isPaused;
	private int expireSeconds;
	private int retryDelaySeconds;
	private int timeoutSeconds;
	private long loadAdRequestTime;

	protected AdsDispatcher(TAdUnitFactory factory, ExecutionContext executionContext, IAdDiagnostics adDiagnostics,
			Logger log)
	{
		this.adUnitFactory = factory;
		this.executionContext = executionContext;
		this.adDiagnostics = adDiagnostics;
		this.log = log;
		usageLogger = Services.d().b();
		setRetryDelaySeconds(15);
		setTimeoutSeconds(30);
		setExpireSeconds(300);
		startLoadingAdAction = new PendingAction("startLoading")
		{
			@Override
			public void Invoke()
			{
				AdsDispatcher.this.loadAd();
			}
		};
		expireCurrentAdAction = new PendingAction("expireCurrent")
		{
			@Override
			public void Invoke()
			{
				AdsDispatcher.this.expireAd();
			}
		};
		loadTimeoutAction = new PendingAction("loadTimeout")
		{
			@Override
			public void Invoke()
			{
				AdsDispatcher.this.loadAdTimeout();
			}
		};
	}

	/**
	 * The field is cleared as well, so a later cancel does not cancel the same action twice.
	 */
	private void cancelPendingAction()
	{
		if (pendingAction != null)
		{
			executionContext.cancelAction(pendingAction);
			pendingAction = null;
		}
	}

	/**
	 * The listener is detached first, so callbacks from the dropped unit no longer reach the
	 * dispatcher.
	 */
	private void clearExpiredAd()
	{
		if (expiredAdUnit != null)
		{
			expiredAdUnit.setAdUnitListener(null);
			expiredAdUnit = null;
		}
	}

	private TAdUnit createAdUnit()
	{
		return adUnitFactory.create();
	}

	private TAdUnit createStaticAdUnit()
	{
		return adUnitFactory.createStatic();
	}

	/**
	 * If an older expired ad is still on screen, it is kept, and the current ad is left in
	 * `adUnit` for `loadAd` to destroy. Otherwise the current ad is marked expired and becomes the
	 * fallback. Either way a new load starts. This runs only from the expiry action scheduled in
	 * `onLoad`, so `adUnit` is set.
	 */
	private void expireAd()
	{
		if (expiredAdUnit != null && expiredAdUnit.isActive())
			log.d("Currently loaded ad expired while displaying previous expired ad... discarding it.");
		else
		{
			adUnit.expire();
			expiredAdUnit = adUnit;
			adUnit = null;
		}
		loadAd();
	}

	private void loadAdTimeout()
	{
		// The value is in milliseconds despite the variable's name.
		int elapsedSeconds = adUnit.getTimeSinceLastHeartbeatMilliseconds();
		// With a timeout of 30, the threshold is (30−5)*1000 = 25000 ms. If the unit reported
		// progress 12000 ms ago, the check waits 30 − 12 = 18 more seconds rather than giving up.
		if (elapsedSeconds > (timeoutSeconds - 5) * 1000)
		{
			log.d("Timed out attempting to load ad for %s (%08X)", new Object[]
			{ adUnit.getName(), Integer.valueOf(adUnit.hashCode()) });
			loadAd();
		}
		else
		{
			int remainingSeconds = timeoutSeconds - elapsedSeconds / 1000;
			schedulePendingAction(loadTimeoutAction, remainingSeconds);
		}
	}

	private void schedulePendingAction(PendingAction action, float delaySeconds)
	{
		cancelPendingAction();
		// Example: a delay of 1.5 becomes 1500 ms.
		int delayMillis = (int) (1000.0F * delaySeconds);
		if (isPaused)
		{
			savedAction = action;
			// While paused, only an absolute target time is stored, so `resume` can subtract the
			// time already spent paused.
			savedActionTargetExecutionTimeMillis = (Clock.a() + delayMillis);
		}
		else
		{
			pendingAction = action;
			executionContext.a(action, delayMillis);
		}
	}

	protected AdInfo createAdInfoFromAdUnit(TAdUnit adUnit)
	{
		return new AdInfo(adUnit);
	}

	public boolean isAdLoaded()
	{
		if (!adLoaded && (staticAdUnit == null || !staticAdUnit.isAdLoaded()))
			return false;
		return true;
	}

	/**
	 * While paused, this just retries in one second. That request is held in `savedAction` until
	 * `resume`.
	 */
	protected void loadAd()
	{
		if (isPaused)
		{
			schedulePendingAction(startLoadingAdAction, 1.0F);
			return;
		}
		adDiagnostics.beginPreparingAd(getAdType());
		// The static unit is created once. If the factory returns null, creation is tried again on
		// the next `loadAd`.
		if (staticAdUnit == null)
		{
			staticAdUnit = createStaticAdUnit();
			if (staticAdUnit != null)
			{
				// This relays the static unit's events to its own show listener. Its `onLoad` is
				// ignored, so static loads never touch the dispatcher's timers or state.
				staticAdUnit.setAdUnitListener(new AdUnitListener()
				{
					@Override
					public void onDismiss(ContentAdUnit adUnit)
					{
						adUnit.onDismiss(createAdInfoFromAdUnit((TAdUnit) adUnit));
					}

					@Override
					public void onDisplay(ContentAdUnit adUnit)
					{
						adUnit.onDisplay(createAdInfoFromAdUnit((TAdUnit) adUnit));
					}

					@Override
					public void onError(ContentAdUnit adUnit, AdError error)
					{
						adUnit.onError(error.getMessage(), createAdInfoFromAdUnit((TAdUnit) adUnit));
					}

					@Override
					public void onLoad(ContentAdUnit adUnit)
					{
						// We do nothing
					}
				});
				staticAdUnit.loadAd();
			}
		}
		// While a fresh ad loads, the dispatcher counts as loaded only if an expired ad can be
		// shown meanwhile.
		adLoaded = (expiredAdUnit != null);
		cancelPendingAction();
		if (adUnit != null && adUnit.isActive())
			log.b("Attempting to load next Ad while previous is being displayed!");
		// The old unit is detached before it is destroyed, so callbacks it sends while being torn
		// down cannot reenter the dispatcher.
		if (adUnit != null)
		{
			adUnit.setAdUnitListener(null);
			adUnit.destroyAd();
			adUnit = null;
		}
		adUnit = createAdUnit();
		adUnit.setAdUnitListener(this);
		// The timeout is scheduled before `loadAd`, so an `onLoad` that arrives at once cancels
		// it. The request time is recorded for the throttling check in `onError`.
		schedulePendingAction(loadTimeoutAction, timeoutSeconds);
		loadAdRequestTime = Clock.a();
		adUnit.loadAd();
	}

	@Override
	public void onDismiss(TAdUnit adUnit)
	{
		currentAdUnit = null;
		// If no expired ad is held, the next load starts after one second. If one is held, the
		// dismiss is treated as closing it, and loaded-ness falls back to the current unit.
		adLoaded = false;
		if (!adUnit.isActive())
			log.b("Ad being dismissed with no listener attached");
		else
			adUnit.onDismiss(createAdInfoFromAdUnit(adUnit));
		if (expiredAdUnit == null)
			schedulePendingAction(startLoadingAdAction, 1.0F);
		else
		{
			clearExpiredAd();
			adLoaded = this.adUnit != null && this.adUnit.isAdLoaded();
		}
	}

	@Override
	public void onDisplay(TAdUnit adUnit)
	{
		// Cancels the load timeout or expiry timer, so an ad never expires while on screen. An
		// expired ad leaves its replacement's load timeout running.
		if (adUnit != expiredAdUnit)
			cancelPendingAction();
		// `isActive` is true only between a unit's `showAd` and its dismiss or error, so anything
		// outside that window is just logged.
		if (!adUnit.isActive())
			log.b("Ad being displayed with no listener attached");
		else
			adUnit.onDisplay(createAdInfoFromAdUnit(adUnit));
	}

	@Override
	public void onError(TAdUnit adUnit, AdError error)
	{
		if (currentAdUnit == adUnit)
			currentAdUnit = null;
		usageLogger.a(String.format("%s.onError: %s", new Object[]
		{ getClass().getSimpleName(), error.getMessage() }));
		String adName = adUnit.getMediatedAdName();
		if (adUnit.isActive())
			adUnit.onError(error.getMessage(), createAdInfoFromAdUnit(adUnit));
		else
			log.c("Error in ad '%s' (%08X)", new Object[]
			{ adName, Integer.valueOf(adUnit.hashCode()) });
		cancelPendingAction();
		// A failed load is retried after `retryDelaySeconds`. Any pending timeout or expiry is
		// dropped.
		schedulePendingAction(startLoadingAdAction, retryDelaySeconds);
		// A NO_FILL that arrives within 750 ms of the request is recorded as AD_THROTTLED. For
		// example, 400 ms gives AD_THROTTLED, while 900 ms keeps NO_FILL.
		boolean adThrottled = ((error == AdError.NO_FILL)
				&& (Clock.a() - loadAdRequestTime < 750L));
		lastAdRequestError = new DetailedError(adName, adThrottled ? AdError.AD_THROTTLED : error);
	}

	@Override
	public void onLoad(TAdUnit adUnit)
	{
		// The load time feeds `isExpired(int)` in `resume`. Cancelling drops the load timeout.
		adUnit.setAdLoadedTime(Clock.a());
		cancelPendingAction();
		// An expired ad still on screen is kept until it is dismissed. Otherwise it is no longer
		// needed once a fresh ad has loaded.
		if (expiredAdUnit != null && expiredAdUnit.isActive())
			log.d("Received new ad while displaying expired ad.");
		else
			clearExpiredAd();
		// The setter turns 0 into 300, so only a negative value turns expiry off.
		if (expireSeconds > 0)
			schedulePendingAction(expireCurrentAdAction, expireSeconds);
		adLoaded = true;
		lastAdRequestError = null;
	}

	/**
	 * Only the flag changes. An action already handed to the execution context is not cancelled,
	 * and only later scheduling is deferred.
	 */
	public void pause()
	{
		usageLogger.a(String.format("%s.pause", new Object[]
		{ getClass().getSimpleName() }));
		log.a("AdsDispatcher.pause");
		isPaused = true;
	}

	public void resume()
	{
		usageLogger.a(String.format("%s.resume", new Object[]
		{ getClass().getSimpleName() }));
		log.a("AdsDispatcher.resume");
		isPaused = false;
		// A dropped expired ad no longer counts as loaded.
		if (expiredAdUnit != null && expiredAdUnit.isExpired(43200))
		{
			clearExpiredAd();
			adLoaded = adUnit != null && adUnit.isAdLoaded();
		}
		if (savedAction != null)
		{
			// Example: a target 2000 ms ahead of the Clock.a() reading gives 2.0 seconds. A target
			// already passed is clamped to 0.
			float delaySeconds = Math.max(0.0F, (savedActionTargetExecutionTimeMillis - Clock.a()) / 1000.0F);
			schedulePendingAction(savedAction, delaySeconds);
			savedAction = null;
		}
	}

	/**
	 * These setters treat 0 as "use the default". Negative values are stored as given.
	 */
	public void setExpireSeconds(int expireSeconds)
	{
		this.expireSeconds = expireSeconds == 0 ? 300 : expireSeconds;
	}

	public void setRetryDelaySeconds(int retryDelaySeconds)
	{
		this.retryDelaySeconds = retryDelaySeconds == 0 ? 15 : retryDelaySeconds;
	}

	public void setTimeoutSeconds(int timeoutSeconds)
	{
		this.timeoutSeconds = timeoutSeconds == 0 ? 30 : timeoutSeconds;
	}

	/**
	 * Ads are tried in this order: a fresh loaded ad, then the expired ad (with no loaded check),
	 * then a loaded static ad. If none is available, the listener gets an error built from the
	 * last request error, if there is one.
	 */
	public void showAd(OnAdShowListener adShowListener)
	{
		if (adShowListener == null)
			throw new NullPointerException("Listener cannot be null");
		if (adUnit != null && adUnit.isAdLoaded())
		{
			if (adUnit.isActive())
			{
				log.b("Another caller is attempting to show the same ad!");
				adShowListener.onError("Ad is already being shown", createAdInfoFromAdUnit(adUnit));
			}
			else
			{
				usageLogger.a(String.format("%s.showAd(%s)", new Object[]
				{ getClass().getSimpleName(), adUnit.getMediatedAdName() }));
				currentAdUnit = adUnit;
				currentAdUnit.setAdShowListener(adShowListener);
				currentAdUnit.showAd();
			}
		}
		else
		{
			if (expiredAdUnit != null)
			{
				if (expiredAdUnit.isActive())
				{
					log.b("Another caller is attempting to show the same (expired) ad!");
					adShowListener.onError("Ad is already being shown", createAdInfoFromAdUnit(expiredAdUnit));
					return;
				}
				usageLogger.a(String.format("%s.showExpiredAd(%s)", new Object[]
				{ getClass().getSimpleName(), expiredAdUnit.getMediatedAdName() }));
				log.d("Showing expired ad (still loading new one)");
				expiredAdUnit.setAdShowListener(adShowListener);
				expiredAdUnit.showAd();
			}
			else if (staticAdUnit != null && staticAdUnit.isAdLoaded())
			{
				if (staticAdUnit.isActive())
				{
					log.b("Another caller is attempting to show the same (expired) ad!");
					adShowListener.onError("Ad is already being shown", createAdInfoFromAdUnit(staticAdUnit));
					return;
				}
				usageLogger.a(String.format("%s.showStaticAd(%s)", new Object[]
				{ getClass().getSimpleName(), staticAdUnit.getName() }));
				staticAdUnit.setAdShowListener(adShowListener);
				staticAdUnit.showAd();
			}
			else
			{
				AdInfo adInfo;
				String error;
				if (lastAdRequestError != null)
				{
					// When the last request failed, the reported info names the failed unit
					// instead of the current one.
					adInfo = new AdInfo(lastAdRequestError.getAdUnitName(), false, 0);
					error = "Ad is not loaded yet (" + lastAdRequestError.getError().getMessage() + ")";
				}
				else
				{
					if (adUnit != null)
						adInfo = createAdInfoFromAdUnit(adUnit);
					else
						adInfo = AdInfo.EmptyInfo;
					error = "Ad is not loaded yet (no errors yet)";
				}
				adShowListener.onError(error, adInfo);
			}
		}
	}

	public void start()
	{
		loadAd();
	}

	protected abstract IAdDiagnostics.AdType getAdType();

	/**
	 * The name gives each reusable action a readable label.
	 */
	private static abstract class PendingAction extends Action
	{
		private final String actionName;

		PendingAction(String actionName)
		{
			this.actionName = actionName;
		}

		public String getName()
		{
			return actionName;
		}
	}
}
