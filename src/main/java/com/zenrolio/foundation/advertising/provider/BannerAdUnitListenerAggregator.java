/*
 * Acts as one banner listener that fans each collapse and expand event out to every listener it
 * holds, in the order getAdUnitListeners returns them.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.provider.internal.AdUnitListenerAggregator;

public class BannerAdUnitListenerAggregator extends AdUnitListenerAggregator<IBannerAdUnitListener> implements IBannerAdUnitListener {

  /**
   * Passes its own class so the generic add can build a banner-typed aggregator. How the two
   * inputs are merged, including null ones, is decided there.
   */
  public static IBannerAdUnitListener add(IBannerAdUnitListener existingListener, IBannerAdUnitListener listenerToAdd) {
    return AdUnitListenerAggregator.add(BannerAdUnitListenerAggregator.class, existingListener, listenerToAdd);
  }

  public void onAdCollapsed() {
    for (IBannerAdUnitListener listener : getAdUnitListeners())
      listener.onAdCollapsed();
  }

  public void onAdExpanded() {
    for (IBannerAdUnitListener listener : getAdUnitListeners())
      listener.onAdExpanded();
  }
}
