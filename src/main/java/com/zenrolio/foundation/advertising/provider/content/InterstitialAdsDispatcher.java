/*
 * Binds the generic dispatcher to interstitial units and reports them as INTERSTITIAL for
 * diagnostics. On resume, if an ad shown before the pause never reported closing, it runs the
 * dismiss handling itself before the base class resumes.
 */
package com.zenrolio.foundation.advertising.provider.content;

import c.a.b.e.c.Logger;
import c.a.b.e.c.LoggerFactory;
import c.a.b.e.d.a.ExecutionContext;

import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;

/**
 * Interstitial ads logic class
 */
public class InterstitialAdsDispatcher extends AdsDispatcher<InterstitialAdUnit, ContentAdUnitFactory<InterstitialAdUnit>>
{
	public InterstitialAdsDispatcher(ContentAdUnitFactory<InterstitialAdUnit> adUnitFactory,
			ExecutionContext executionContext, IAdDiagnostics adDiagnostics)
	{
		this(adUnitFactory, executionContext, adDiagnostics, LoggerFactory.a("InterstitialAds"));
	}

	public InterstitialAdsDispatcher(ContentAdUnitFactory<InterstitialAdUnit> adUnitFactory, ExecutionContext executionContext,
			IAdDiagnostics adDiagnostics, Logger log)
	{
		super(adUnitFactory, executionContext, adDiagnostics, log);
	}

	@Override
	protected IAdDiagnostics.AdType getAdType()
	{
		return IAdDiagnostics.AdType.INTERSTITIAL;
	}

	/**
	 * This needs `adUnit` to be set, which happens after `start` has run `loadAd`.
	 */
	public String getMediatedAdType()
	{
		return adUnit.getMediatedAdName();
	}

	@Override
	public void resume()
	{
		// `onDismiss` runs while still paused, so the reload it schedules goes into the saved
		// action. `super.resume()` then schedules it for real.
		if (currentAdUnit != null)
		{
			usageLogger.a(String.format("Handling onDismiss for closed adUnit (%s)",
					((InterstitialAdUnit) currentAdUnit).getMediatedAdName()));
			onDismiss(currentAdUnit);
		}
		super.resume();
	}
}
