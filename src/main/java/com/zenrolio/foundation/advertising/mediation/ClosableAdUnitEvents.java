/*
 * Creates one g<h> at construction and returns that same instance from every getClosed call.
 */
package com.zenrolio.foundation.advertising.mediation;

import d.g;
import d.h;

public class ClosableAdUnitEvents implements IClosableAdUnitEvents {
  private final g<h> closedEvent;

  public ClosableAdUnitEvents() {
    closedEvent = new g<>();
  }

  @Override
  public g<h> getClosed() {
    return closedEvent;
  }
}
