package com.zenrolio.foundation.advertising.provider.content;

/**
 * Receives the outcome of loading and displaying a {@link ContentAdUnit}.
 */
public interface AdUnitListener<TAdUnit extends ContentAdUnit> {
  public void onLoad(TAdUnit unit);
  /**
   * The AdError argument carries the failure reason; its getMessage text suits logs.
   */
  public void onError(TAdUnit unit, AdError error);

  public void onDisplay(TAdUnit unit);
  public void onDismiss(TAdUnit unit);
}
