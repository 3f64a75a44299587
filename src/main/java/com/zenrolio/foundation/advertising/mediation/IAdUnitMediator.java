/*
 * The contract AdUnitMediator implements: add units, prepare and show ads, pause, resume, hide or
 * destroy them, and expose adReady and adDisplayed.
 */
package com.zenrolio.foundation.advertising.mediation;

import com.zenrolio.foundation.advertising.provider.IAdUnitLogic;

import d.g;
import d.h;

public interface IAdUnitMediator {
  void add(IAdUnitLogic adUnitLogic);

  void destroyAds();

  g<IAdUnitLogic> getAdDisplayed();

  g<h> getAdReady();

  void hideAds(boolean animated);

  void pauseAds();

  void prepareNextAd();

  void resumeAds();

  void showPreparedAd();
}
