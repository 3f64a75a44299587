/*
 * Forwards ad lifecycle calls to a replaceable IAdHost and remembers whether ads should be
 * running, so a newly attached host is paused or resumed to match. Calls made while no host is
 * attached are dropped, but pause and resume still update the remembered state.
 */
package com.zenrolio.foundation.advertising;

import c.a.b.g.AdView;

public class AdControlSite implements IAdControlSite, IAdHost {
   private IAdHost adHost;
   private boolean isRunning;

   private void synchronizeAdHost() {
      if (this.adHost != null) {
         if (this.isRunning) {
            this.adHost.resumeAds();
         } else {
            this.adHost.pauseAds();
         }

      }
   }

   public boolean containsSameAdHost(IAdHost host) {
      return host == this.adHost;
   }

   public void destroyAds() {
      if (this.adHost != null) {
         this.adHost.destroyAds();
      }

   }

   public void pauseAds() {
      this.isRunning = false;
      this.synchronizeAdHost();
   }

   public void restoreAdsView() {
      if (this.adHost != null) {
         this.adHost.restoreAdsView();
      }

   }

   public void resumeAds() {
      this.isRunning = true;
      this.synchronizeAdHost();
   }

   /**
    * The outgoing host is paused before it is replaced so it stops showing ads, and passing null
    * detaches without a replacement.
    */
   public void setAdHost(IAdHost adHost) {
      if (this.adHost != null) {
         this.adHost.pauseAds();
      }

      this.adHost = adHost;
      this.synchronizeAdHost();
   }

   public void switchAdsView(AdView adView) {
      if (this.adHost != null) {
         this.adHost.switchAdsView(adView);
      }

   }
}
