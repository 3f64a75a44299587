/*
 * An ad sequencer that can also restore or switch its ad view.
 */
package com.zenrolio.foundation.advertising;

import c.a.b.g.AdView;

public abstract interface IAdHost extends IAdSequencer {
   void restoreAdsView();

   void switchAdsView(AdView adView);
}
