/*
 * Base for interstitial custom events that test code can drive: by default setShouldFail and
 * internalDismiss do nothing and the matching does-work methods report false, while each extras
 * getter returns a fresh empty map.
 */
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

public abstract class TestableCustomEventInterstitial extends CustomEventInterstitial {

    public void setShouldFail(boolean shouldFail) {}

    public boolean doesSetShouldFailWork() {
        return false;
    }

    public void internalDismiss() {}

    public boolean doesInternalDismissWork() {
        return false;
    }

    public Map<String, Object> getTestLocalExtras() {
        return new HashMap<String, Object>();
    }

    public Map<String, String> getTestServerExtras() {
        return new HashMap<String, String>();
    }
}
