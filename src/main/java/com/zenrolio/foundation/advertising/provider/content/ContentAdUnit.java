/*
 * Holds the state shared by every concrete ad unit. Subclasses supply loading, showing,
 * `destroyAd`, `isAdLoaded` and `getName`, and report progress through the `notify*` methods to
 * the attached unit listener. That listener calls back `onDisplay`, `onDismiss` or `onError`,
 * which pass the event on to the show listener set before `showAd`. The `active` flag spans from
 * `showAd` to the first dismiss or error. Heartbeat and load times back the dispatcher's timeout
 * and expiry checks.
 */
package com.zenrolio.foundation.advertising.provider.content;

import c.a.b.d.Clock;
import c.a.b.e.c.Logger;

import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.provider.AdStatusListener;

public abstract class ContentAdUnit implements IContentAdUnit, OnAdShowListener, AdStatusListener
{
	private boolean active;
	protected AdUnitListener adUnitListener;
	private OnAdShowListener adShowListener;
	private AdStatusListener adStatusListener;
	/**
	 * Only `updateHeartbeat` sets this. Until a subclass calls it, the elapsed time is the whole
	 * Clock.a() reading.
	 */
	private long lastHeartbeatTimeMillis;
	private boolean expired;
	private long adLoadedTime;
	private final Logger log;

	protected ContentAdUnit(Logger log)
	{
		this.log = log;
	}

	@Override
	public abstract void destroyAd();

	public void expire()
	{
		expired = true;
	}

	public String getMediatedAdName()
	{
		return getName();
	}

	public abstract String getName();

	public int getTimeSinceLastHeartbeatMilliseconds()
	{
		// The difference is cast to int and is in milliseconds.
		return (int) (Clock.a() - lastHeartbeatTimeMillis);
	}

	protected abstract void internalLoadAd();

	protected abstract void internalShowAd();

	public boolean isActive()
	{
		return active;
	}

	@Override
	public abstract boolean isAdLoaded();

	/**
	 * This flag is set only by `expire()` and is independent of the time-based overload below.
	 */
	public boolean isExpired()
	{
		return expired;
	}

	public boolean isStatic()
	{
		return false;
	}

	@Override
	public void loadAd()
	{
		log.c("Starting ad request");
		internalLoadAd();
	}

	@Override
	public void notifyDismissed()
	{
		log.c("Ad dismissed " + getName());
		// A detached unit, with a null listener, reports nothing.
		if (adUnitListener != null)
			adUnitListener.onDismiss(this);
	}

	@Override
	public void notifyDisplayed()
	{
		log.c("Displaying ad for " + getName());
		if (adUnitListener != null)
			adUnitListener.onDisplay(this);
	}

	@Override
	public void notifyFailed(AdError error)
	{
		log.c("Error in " + getName() + ". " + error.getMessage());
		if (adUnitListener != null)
			adUnitListener.onError(this, error);
	}

	@Override
	public void notifyLoaded()
	{
		log.c("Ad loaded " + getName());
		if (adUnitListener != null)
			adUnitListener.onLoad(this);
	}

	@Override
	public void onDismiss(AdInfo adInfo)
	{
		if (adShowListener != null)
			adShowListener.onDismiss(adInfo);
		// `active` is cleared after the show listener is notified, so the listener still sees the
		// unit as active.
		active = false;
	}

	@Override
	public void onDisplay(AdInfo adInfo)
	{
		if (adShowListener != null)
			adShowListener.onDisplay(adInfo);
	}

	@Override
	public void onError(String error, AdInfo adInfo)
	{
		if (adShowListener != null)
			adShowListener.onError(error, adInfo);
		active = false;
	}

	@Override
	public void onStatusUpdate(String status, AdStatus adStatus)
	{
		if (adStatusListener != null)
			adStatusListener.onStatusUpdate(status, adStatus);
	}

	public void setAdLoadedTime(long adLoadedTime)
	{
		this.adLoadedTime = adLoadedTime;
	}

	public void setAdShowListener(OnAdShowListener adShowListener)
	{
		this.adShowListener = adShowListener;
	}

	public void setAdStatusListener(AdStatusListener adStatusListener)
	{
		this.adStatusListener = adStatusListener;
	}

	public void setAdUnitListener(AdUnitListener adUnitListener)
	{
		this.adUnitListener = adUnitListener;
	}

	@Override
	public void showAd()
	{
		active = true;
		internalShowAd();
	}

	protected void updateHeartbeat()
	{
		lastHeartbeatTimeMillis = Clock.a();
	}

	/**
	 * Example: with an argument of 300 and a load recorded 301 s ago, the result is true. It is
	 * never true if no load time was set, or if the argument is 0 or less.
	 */
	public boolean isExpired(int expireSeconds)
	{
		long adDisplayDuration = (Clock.a() - adLoadedTime) / 1000L;
		return (expireSeconds > 0) && (adLoadedTime > 0L) && (adDisplayDuration > expireSeconds);
	}
}
