/*
 * Enumerates the reasons an ad can fail to load or display. Each reason carries a fixed readable
 * message that getMessage returns.
 */
package com.zenrolio.foundation.advertising.provider.content;

public enum AdError {
  INTERNAL_ERROR("Internal error"),
  INVALID_REQUEST("Invalid request"),
  NETWORK_ERROR("Network error"),
  NO_FILL("No fill"),
  DISPLAY_TIMEOUT("Display timeout"),
  OTHER("Unidentified error"),
  AD_THROTTLED("Ad throttled ");

  /**
   * Set once by the constructor and never reassigned.
   */
  private String message;

  private AdError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
