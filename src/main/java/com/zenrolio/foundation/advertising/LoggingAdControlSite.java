/*
 * Writes platform log lines around an ad control site's lifecycle: one at construction, and one
 * before and one after each destroy, pause and resume, tagged as adSystemState.
 */
package com.zenrolio.foundation.advertising;

import c.a.b.i.Platform;

public class LoggingAdControlSite extends AdControlSite {
   public LoggingAdControlSite() {
      setAdSystemState("initializing");
   }

   private static void setAdSystemState(String state) {
      Platform.getInstance().getLogger().log(String.format("adSystemState: %s", state));
   }

   public void destroyAds() {
      setAdSystemState("destroying");
      super.destroyAds();
      setAdSystemState("destroyed");
   }

   public void pauseAds() {
      setAdSystemState("pausing");
      super.pauseAds();
      setAdSystemState("paused");
   }

   public void resumeAds() {
      setAdSystemState("resuming");
      super.resumeAds();
      setAdSystemState("resumed");
   }
}
