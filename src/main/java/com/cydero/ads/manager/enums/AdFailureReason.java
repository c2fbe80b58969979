/*
 * Reasons handed to the load, show and banner listeners' onFailure callbacks.
 */
package com.cydero.ads.manager.enums;

public enum  AdFailureReason {
  UNSPECIFIED,
  NO_ACTIVITY,
  TIMEOUT,
  NETWORK_ERROR,
  NO_AD_AVAILABLE,
  INTERSTITIAL_ALREADY_DISPLAYING,
  SYSTEM_UNINITIALIZED,
  UNCAUGHT_EXCEPTION;
}
