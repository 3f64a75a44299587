/*
 * Drives a single pending state transition for the ad sequence. Subclasses call moveNextState with
 * a named StateAction and a delay, which replaces any earlier pending action. The new action runs
 * at once, or later through the execution context's UI-thread scheduler. A sequence id, bumped on
 * every new request, lets a scheduled callback detect that it is stale. Pausing blocks the pending
 * action and resuming requeues it with its remaining delay, while destroyAds or disable stop all
 * further actions.
 */
package com.zenrolio.foundation.advertising;

import c.a.b.d.Clock;
import c.a.b.e.Strings;
import c.a.b.e.c.Logger;

import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;
import com.zenrolio.foundation.advertising.mediation.IAdUnitMediator;

import d.Action;

public abstract class BaseAdSequencer implements IAdSequencer {
   private final IAdExecutionContext executionContext;
   private final Logger log;
   private final IAdDiagnostics adDiagnostics;
   private int delayMilliseconds;
   /**
    * Holds the absolute time the pending action is due (request time plus delay), not a start
    * time; getRemainingActionDelayMillis reads it.
    */
   private long delayStartTimeMilliseconds;
   private int nextActionSequenceId;
   private StateAction nextStateAction;
   private Action onResumeAction;
   private boolean paused;
   private boolean scheduledNextAction;
   /**
    * Incremented by every cancelNextAction, and a scheduled callback runs only if this still
    * equals the id it captured.
    */
   private int sequenceId;
   private boolean stopped;
   protected IAdUnitMediator adUnitMediator;

   protected BaseAdSequencer(IAdExecutionContext executionContext, Logger log, IAdDiagnostics adDiagnostics, IAdUnitMediator adUnitMediator) {
      this.executionContext = executionContext;
      this.log = log;
      this.adDiagnostics = adDiagnostics;
      this.adUnitMediator = adUnitMediator;
   }

   private boolean canExecuteNextAction() {
      return !this.stopped && !this.paused && this.nextStateAction != null;
   }

   private void cancelNextAction() {
      // Bumping the id makes any already-scheduled callback a no-op when it fires; the callback is
      // not removed from the execution context.
      ++this.sequenceId;
      if (this.nextStateAction != null) {
         this.log.debug("Ignored pending ad sequence state: %d - %s", this.nextActionSequenceId, this.nextStateAction.getName());
      }

      this.nextStateAction = null;
      this.scheduledNextAction = false;
   }

   private void completePendingChange() {
      // The pending fields are cleared before the action runs, so the action can call
      // moveNextState to queue the following state without that request being wiped out.
      StateAction action = this.nextStateAction;
      this.nextStateAction = null;
      this.delayMilliseconds = 0;
      this.scheduledNextAction = false;
      if (action != null) {
         String state = Strings.join(String.valueOf(this.sequenceId), " - ", action.getName());
         this.log.info("Changing ad sequence state: " + state);
         this.setStatus(state);
         action.Invoke();
      }
   }

   private void processPendingAction() {
      if (this.canExecuteNextAction()) {
         if (!this.scheduledNextAction) {
            // A zero delay runs the action synchronously inside this call, and any other delay
            // goes through the scheduler.
            if (this.delayMilliseconds == 0) {
               this.completePendingChange();
            } else {
               int capturedSequenceId = this.sequenceId;
               this.nextActionSequenceId = capturedSequenceId;
               this.log.verbose("Pending ad sequence state: %d - %s (in %d ms)", capturedSequenceId, this.nextStateAction.getName(), this.delayMilliseconds);
               long now = Clock.currentTimeMillis();
               this.delayStartTimeMilliseconds = now + (long)this.delayMilliseconds;
               // Runs the pending action only if no newer state change was requested in the meantime
               class CompletePendingChangeAction extends Action {
                  public void Invoke() {
                     if (BaseAdSequencer.this.canExecuteNextAction()) {
                        // If moveNextState ran again after scheduling, the ids differ and this
                        // callback does nothing; for example, a callback captured with id 3 is
                        // ignored once a later request makes the id 4.
                        if (capturedSequenceId == BaseAdSequencer.this.sequenceId) {
                           BaseAdSequencer.this.completePendingChange();
                        }

                     }
                  }
               }

               this.executionContext.scheduleOnUiThread(new CompletePendingChangeAction(), this.delayMilliseconds);
               this.scheduledNextAction = true;
            }
         }
      }
   }

   public void destroyAds() {
      this.stopped = true;
      this.adUnitMediator.destroyAds();
   }

   protected void disable() {
      this.setStatus("Stopped ads (permanently)");
      this.stopped = true;
   }

   protected int getRemainingActionDelayMillis() {
      long now = Clock.currentTimeMillis();
      long delayStart = this.delayStartTimeMilliseconds;
      // For example, with the action due at 10000 and now at 7500 this returns 2500, and any past
      // due time returns 0.
      return delayStart < now ? 0 : (int)(delayStart - now);
   }

   protected boolean isActive() {
      return this.canExecuteNextAction();
   }

   protected void moveNextState(StateAction nextStateAction, int delayMilliseconds) {
      this.cancelNextAction();
      this.nextStateAction = nextStateAction;
      this.delayMilliseconds = delayMilliseconds;
      this.processPendingAction();
   }

   public void pauseAds() {
      if (this.paused) {
         this.log.warn("pauseAds, already paused");
      } else {
         this.paused = true;
         this.setStatus("Pausing ads");
         // Only a delayed action needs restoring, because a zero-delay action has already run. The
         // old callback cannot run while paused, since canExecuteNextAction is false then.
         if (this.scheduledNextAction) {
            // Reschedules the pending action with its remaining delay once ads are resumed
            class OnResumeAction extends Action {
               public void Invoke() {
                  StateAction action = BaseAdSequencer.this.nextStateAction;
                  // The remaining delay is measured at resume time, so time spent paused counts
                  // against it. For example, a 10 s delay paused after 3 s and resumed 4 s later
                  // is rescheduled for 3 s.
                  int remainingDelay = BaseAdSequencer.this.getRemainingActionDelayMillis();
                  BaseAdSequencer.this.moveNextState(action, Math.max(remainingDelay, 0));
               }
            }

            this.onResumeAction = new OnResumeAction();
         }

         this.adUnitMediator.pauseAds();
      }
   }

   public void resumeAds() {
      if (!this.paused) {
         this.log.warn("resumeAds already resumed");
      } else {
         this.paused = false;
         // The action is cleared before it runs and is invoked after paused is reset, because
         // moveNextState only proceeds while not paused.
         Action resumeAction = this.onResumeAction;
         this.onResumeAction = null;
         this.setStatus("Resuming ads");
         if (resumeAction != null) {
            resumeAction.Invoke();
         }

         this.adUnitMediator.resumeAds();
      }
   }

   protected void setStatus(String status) {
      // Every status is reported under the banner ad type.
      this.adDiagnostics.setAdSequencerStatus(IAdDiagnostics.AdType.BANNER, status);
      this.log.info(status);
   }

   /**
    * A named step queued through moveNextState, whose name appears in the log and status messages.
    */
   protected abstract class StateAction extends Action {
      private final String name;

      protected StateAction(String name) {
         this.name = name;
      }

      public String getName() {
         return this.name;
      }
   }
}
