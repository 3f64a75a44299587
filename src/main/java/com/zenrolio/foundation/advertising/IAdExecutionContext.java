/*
 * Runs ad actions on the UI thread, optionally delayed, and cancels them.
 */
package com.zenrolio.foundation.advertising;

import d.Action;

public interface IAdExecutionContext {
   void cancelAction(Action action);

   void scheduleOnUiThread(Action action);

   void scheduleOnUiThread(Action action, int delayMilliseconds);
}
