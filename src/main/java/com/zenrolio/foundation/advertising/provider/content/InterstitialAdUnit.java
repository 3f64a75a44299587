/*
 * Adds a display timeout to an ad unit. `showAd` starts a 5000 ms timer, and if neither a display
 * nor an error has been reported by then, the unit fails with DISPLAY_TIMEOUT. Flags stop
 * duplicate or out-of-order provider callbacks: a second dismiss, a dismiss after an error, and a
 * display after the timeout are logged instead of forwarded. Each `showAd` also starts timed
 * events, which are ended as display, error, timeout or dismissal happen.
 */
package com.zenrolio.foundation.advertising.provider.content;

import c.a.b.a.EventParams;
import c.a.b.a.TimedEvent;
import c.a.b.e.c.Logger;
import c.a.b.e.c.LoggerFactory;
import c.a.b.i.Services;

import com.zenrolio.foundation.advertising.IAdExecutionContext;

import d.Action;

public abstract class InterstitialAdUnit extends ContentAdUnit
{
	private static final int DISPLAY_TIMEOUT_MILLIS = 5000;
	protected final IAdExecutionContext adExecutionContext;
	private final Logger log;
	private final Action displayTimeoutAction;
	private TimedEvent startToDisplay;
	private TimedEvent startToError;
	private TimedEvent startToTimeout;
	private TimedEvent displayToDismiss;
	/**
	 * Apart from `displayed`, which `showAd` resets, these flags are never reset, so they persist
	 * across shows of the same unit.
	 */
	private boolean onDismissHandled;
	private boolean onErrorHandled;
	private boolean displayed;
	private boolean timeoutError;

	protected InterstitialAdUnit(Logger log, IAdExecutionContext adExecutionContext)
	{
		super(log);
		this.log = LoggerFactory.a("InterstitialAdUnit");
		this.adExecutionContext = adExecutionContext;
		displayTimeoutAction = new Action()
		{
			@Override
			public void Invoke()
			{
				// A display or an error already reported means the timer has nothing left to do.
				if (displayed || onErrorHandled)
					return;
				logProviderEndTimedEvent(startToTimeout);
				notifyFailed(AdError.DISPLAY_TIMEOUT);
			}
		};
	}

	private TimedEvent createProviderStartTimedEvent(String name)
	{
		TimedEvent timedEvent = new TimedEvent("InterstitialProviderTimed", new EventParams[]
		{
			EventParams.a("Interval", name), EventParams.a("Provider", getMediatedAdName())
		});
		// The event is registered when the interval starts, and `logProviderEndTimedEvent` closes
		// it.
		Services.d().b().c(timedEvent);
		return timedEvent;
	}

	private void logProviderEndTimedEvent(TimedEvent event)
	{
		if (event != null)
			Services.d().b().b(event);
	}

	@Override
	public void notifyDismissed()
	{
		// The display-to-dismiss event is ended even for a duplicate dismiss. It is null if no
		// display was reported.
		logProviderEndTimedEvent(displayToDismiss);
		if (onDismissHandled)
		{
			log.b("onDismiss called more than once for " + getName());
			return;
		}
		onDismissHandled = true;
		if (onErrorHandled)
			log.b("onDismiss called after onError for " + getName());
		else
			super.notifyDismissed();
	}

	@Override
	public void notifyDisplayed()
	{
		if (timeoutError)
			log.b("onDisplay is called after \"Display timeout\" error for " + getName());
		else
		{
			displayed = true;
			adExecutionContext.cancelAction(displayTimeoutAction);
			logProviderEndTimedEvent(startToDisplay);
			displayToDismiss = createProviderStartTimedEvent("DisplayToDismiss");
			super.notifyDisplayed();
		}
	}

	@Override
	public void notifyFailed(AdError error)
	{
		// A timeout's own event is ended by the timer action itself, so only other errors end the
		// start-to-error event.
		if (error != AdError.DISPLAY_TIMEOUT)
			logProviderEndTimedEvent(startToError);
		onErrorHandled = true;
		if (error == AdError.DISPLAY_TIMEOUT)
			timeoutError = true;
		super.notifyFailed(error);
	}

	@Override
	public void showAd()
	{
		startToDisplay = createProviderStartTimedEvent("StartToDisplay");
		startToError = createProviderStartTimedEvent("StartToError");
		startToTimeout = createProviderStartTimedEvent("StartToTimeout");
		displayed = false;
		super.showAd();
		// The timer is scheduled after `super.showAd()`, so the unit is already active when the
		// wait begins.
		adExecutionContext.scheduleOnUiThread(displayTimeoutAction, 5000);
	}

}
