/*
 * Exposes a single getClosed accessor that returns a g<h>.
 */
package com.zenrolio.foundation.advertising.mediation;

import d.g;
import d.h;

public interface IClosableAdUnitEvents {
  g<h> getClosed();
}
