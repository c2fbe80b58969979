/*
 * Supplies two placement ids: getBannerId for banners and getId for interstitials.
 */
package com.mopub.mobileads.rb;

public interface RMedRect {

    String getBannerId();

    String getId();
}
