/*
 * Config type whose getId supplies the MoPub med rect ad unit id.
 */
package com.mopub.mobileads.mopubmedrect;

public interface MoPubMedRect {
    String getId();
}
