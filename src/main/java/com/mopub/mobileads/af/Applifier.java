/*
 * Supplies the Applifier id, which SimpleApplifierInterstitialCustomEvent reads through AdConfig
 * before it builds the SDK object.
 */
package com.mopub.mobileads.af;

public interface Applifier {
    String getId();
}
