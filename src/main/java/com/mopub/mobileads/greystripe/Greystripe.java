/*
 * Declares two Greystripe identifier strings, a general ID and a Kindle ID.
 */
package com.mopub.mobileads.greystripe;

public interface Greystripe {

    String getId();

    String getKindleId();


}
