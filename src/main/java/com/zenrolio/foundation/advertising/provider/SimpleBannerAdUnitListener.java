package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.provider.internal.SimpleAdUnitListener;

/**
 * An {@link IBannerAdUnitListener} with no-op implementations of interface methods.
 */
public class SimpleBannerAdUnitListener extends SimpleAdUnitListener implements IBannerAdUnitListener {
  /**
   * Banner events are ignored by default; subclasses override only the callbacks they need.
   */
  public void onAdCollapsed() {
  }

  public void onAdExpanded() {
  }
}
