/*
 * Supplies three app ids: a general one, a Kindle one and a tablet one.
 */
package com.mopub.mobileads.rhythm;

public interface Rhythm {

    String getAppId();

    String getKindleAppId();

    String getTabletAppId();
}
