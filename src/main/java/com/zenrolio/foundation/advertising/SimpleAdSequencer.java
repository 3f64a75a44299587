/*
 * Rotates ads by alternating two states. "Show current ad" allows display, stamps the slot start
 * and schedules "Prepare next ad" after the display time. "Prepare next ad" asks the mediator for
 * the next ad and at once returns to showing. The mediator's ready and displayed events set flags
 * that handleShowAd checks before showing the prepared ad. The displayed event can also move the
 * next preparation using the unit's own display time, and rotation begins in resumeAds.
 */
package com.zenrolio.foundation.advertising;

import c.a.b.d.Clock;
import c.a.b.e.c.Logger;
import c.a.b.e.c.LoggerFactory;

import com.zenrolio.foundation.advertising.mediation.AdUnitMediator;
import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;
import com.zenrolio.foundation.advertising.mediation.IAdUnitMediator;
import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;

import d.EventArgs;
import d.EventHandler;

public class SimpleAdSequencer extends BaseAdSequencer {
   private static final int PREPARE_NEXT_AD_MILLIS = 0;
   private static final int STATIC_AD_UNIT_MIN_DISPLAY_TIME_MS = 4000;
   private static final Logger log = LoggerFactory.getLogger("SimpleAdSequencer");
   private final int adDisplayTimeMillis;
   /**
    * Start time of the current display slot, used to work out how long the current ad has been on
    * screen.
    */
   private long adShownTimeMillis;
   private boolean canDisplayAd;
   private boolean isAdReady;
   private boolean isDisplayingAd;
   private boolean isStaticAd;
   private final BaseAdSequencer.StateAction prepareNextAdAction;
   private final BaseAdSequencer.StateAction showCurrentAdAction;

   public SimpleAdSequencer(IAdUnitMediator adUnitMediator, int adDisplayTimeSeconds, IAdExecutionContext context, IAdDiagnostics diagnostics) {
      super(context, log, diagnostics, adUnitMediator);
      this.adDisplayTimeMillis = adDisplayTimeSeconds * 1000;
      class AdReadyAction implements EventHandler<Object, EventArgs> {
         public void Invoke(Object sender, EventArgs args) {
            SimpleAdSequencer.log.info("Ad is ready.");
            // A newly ready ad is shown at once only if handleShowAd's conditions hold; otherwise
            // it waits for the next show state.
            SimpleAdSequencer.this.isAdReady = true;
            SimpleAdSequencer.this.handleShowAd();
         }
      }

      this.adUnitMediator.getAdReady().addHandler(new AdReadyAction());
      class AdDisplayedAction implements EventHandler<Object, IAdUnitLogic> {
         public void Invoke(Object sender, IAdUnitLogic logic) {
            SimpleAdSequencer.this.isDisplayingAd = true;
            SimpleAdSequencer sequencer = SimpleAdSequencer.this;
            int noDelay = 0;
            sequencer.isAdReady = false;
            // Units shown during startup are flagged so that handleShowAd applies the 4-second
            // minimum to the next ready ad.
            SimpleAdSequencer.this.isStaticAd = logic.showDuringStartup();
            // A unit display time of zero or less falls back to the sequencer's default, which
            // comes from seconds; for example, 30 gives 30000 ms.
            int unitDisplayTime = logic.getDisplayTimeSeconds() * 1000;
            int displayTime;
            if (unitDisplayTime > 0) {
               displayTime = unitDisplayTime;
            } else {
               displayTime = SimpleAdSequencer.this.adDisplayTimeMillis;
            }

            // For example, a 30000 ms display time with the slot started 12000 ms ago leaves 18000
            // ms.
            int remainingTime = (int)((long)displayTime - (Clock.currentTimeMillis() - SimpleAdSequencer.this.adShownTimeMillis));
            int minimumDisplayTime = AdUnitMediator.getMinimumDisplayTime(displayTime);
            // When less than the mediator's minimum display time remains, the pending preparation
            // is replaced by one due after that minimum, counted from now and floored at 0.
            if (remainingTime < minimumDisplayTime) {
               int delay = Math.max(minimumDisplayTime - 0, 0);
               SimpleAdSequencer current = SimpleAdSequencer.this;
               current.moveNextState(current.prepareNextAdAction, delay);
            } else if (logic.showDuringStartup()) {
               SimpleAdSequencer current = SimpleAdSequencer.this;
               StateAction nextAction = current.prepareNextAdAction;
               if (remainingTime > 0) {
                  current.moveNextState(nextAction, remainingTime);
               } else {
                  current.moveNextState(nextAction, noDelay);
               }
            }

         }
      }

      this.adUnitMediator.getAdDisplayed().addHandler(new AdDisplayedAction());
      class PrepareNextAdAction extends BaseAdSequencer.StateAction {
         protected PrepareNextAdAction(String name) {
            super(name);
         }

         public void Invoke() {
            // Clearing both flags stops handleShowAd from showing anything until the next show
            // state re-enables display.
            SimpleAdSequencer.this.isDisplayingAd = false;
            SimpleAdSequencer.this.canDisplayAd = false;
            SimpleAdSequencer.this.adUnitMediator.prepareNextAd();
            SimpleAdSequencer sequencer = SimpleAdSequencer.this;
            StateAction nextAction = sequencer.showCurrentAdAction;
            // Queued with zero delay, the show state runs synchronously inside this call unless
            // the sequencer is paused or stopped.
            sequencer.moveNextState(nextAction, 0);
         }
      }

      this.prepareNextAdAction = new PrepareNextAdAction("Prepare next ad");
      class ShowCurrentAdAction extends BaseAdSequencer.StateAction {
         protected ShowCurrentAdAction(String name) {
            super(name);
         }

         public void Invoke() {
            SimpleAdSequencer.this.canDisplayAd = true;
            SimpleAdSequencer.this.adShownTimeMillis = Clock.currentTimeMillis();
            SimpleAdSequencer sequencer = SimpleAdSequencer.this;
            StateAction nextAction = sequencer.prepareNextAdAction;
            // The next preparation is queued before the show attempt, so the rotation timer runs
            // even when no ad is ready yet.
            sequencer.moveNextState(nextAction, 0 + SimpleAdSequencer.this.adDisplayTimeMillis);
            SimpleAdSequencer.this.handleShowAd();
         }
      }

      this.showCurrentAdAction = new ShowCurrentAdAction("Show current ad");
   }

   private void handleShowAd() {
      // The normal path shows an ad only when nothing is on screen, the slot allows display and an
      // ad is ready.
      if (!this.isDisplayingAd && this.canDisplayAd && this.isAdReady) {
         this.adUnitMediator.showPreparedAd();
      } else if (this.isStaticAd) {
         // A static ad unit stays visible for at least 4 seconds
         long elapsed = Clock.currentTimeMillis() - this.adShownTimeMillis;
         // For example, a static unit shown 1500 ms ago gives a 2500 ms delay that replaces the
         // pending preparation, while at 4000 ms or more the ad is shown at once.
         if (elapsed >= 4000L) {
            this.adUnitMediator.showPreparedAd();
         } else {
            int delay = 4000 - (int)elapsed;
            this.moveNextState(this.prepareNextAdAction, delay);
         }

         // The static flag is used by one check only, whichever branch ran.
         this.isStaticAd = false;
      }

   }

   private void startAds() {
      this.canDisplayAd = true;
      this.adShownTimeMillis = Clock.currentTimeMillis();
      this.adUnitMediator.prepareNextAd();
      BaseAdSequencer.StateAction nextAction = this.prepareNextAdAction;
      int delay = 0 + this.adDisplayTimeMillis;
      this.moveNextState(nextAction, delay);
   }

   public void resumeAds() {
      super.resumeAds();
      // Rotation restarts when nothing is runnable after the base resume, as on a first resume, or
      // when an ad is already ready; restarting replaces any action the base class requeued.
      if (!this.isActive() || this.isAdReady) {
         this.startAds();
      }

   }
}
