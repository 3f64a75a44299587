/*
 * Declares show, hide, a countdown start and a purchase-click accessor for ad-removal UI.
 */
package com.zenrolio.foundation.advertising.mediation;

import d.d_2;

public interface IAdRemovalBehavior {
  d_2 getPurchaseClickedEvent();

  void hide();

  void show();

  void startCountDownTimer();
}
