/*
 * Gives ad units helpers that raise collapse and expand events on the banner listener the base
 * class currently holds. When no listener is registered, the call is skipped. aggregateListeners
 * supplies the banner-specific way to merge an existing listener with a new one.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.provider.internal.AdUnitListenerAdapterBase;

public abstract class BannerAdUnitListenerAdapterBase extends AdUnitListenerAdapterBase<IBannerAdUnitListener> {

  protected BannerAdUnitListenerAdapterBase() {
  }

  protected void onAdCollapsed() {
    IBannerAdUnitListener listener = getListener();
    if (listener != null)
      listener.onAdCollapsed();
  }

  protected void onAdExpanded() {
    IBannerAdUnitListener listener = getListener();
    if (listener != null)
      listener.onAdExpanded();
  }

  /**
   * Delegates to the banner aggregator, so several listeners can be combined into one object of
   * the same interface type.
   */
  @Override
  protected IBannerAdUnitListener aggregateListeners(IBannerAdUnitListener existingListener, IBannerAdUnitListener listenerToAdd) {
    return BannerAdUnitListenerAggregator.add(existingListener, listenerToAdd);
  }
}
