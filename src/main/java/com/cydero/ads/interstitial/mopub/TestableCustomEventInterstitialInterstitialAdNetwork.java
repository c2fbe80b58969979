/*
 * Extends CustomEventInterstitialInterstitialAdNetwork for custom events of type
 * TestableCustomEventInterstitial and adds the forced-failure and internal-dismiss test hooks.
 * After the superclass load creates the custom event, internalLoadAd keeps a typed reference to
 * it. setShouldFail passes the flag to the loaded instance and also remembers it, so instances
 * created later get it too. The "does ... work" queries ask the loaded instance, or a new
 * throwaway instance when none is loaded. clearCustomEvent drops the typed reference along with
 * the superclass's own.
 */
package com.cydero.ads.interstitial.mopub;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.cydero.robotilities.ActivitySource;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TestableCustomEventInterstitialInterstitialAdNetwork
        extends CustomEventInterstitialInterstitialAdNetwork {
    private static final String TAG = TestableCustomEventInterstitialInterstitialAdNetwork.class.getCanonicalName();

    private TestableCustomEventInterstitial testableCustomEventInterstitial;
    private InterstitialAdNetworkCustomEventInterstitialListener customEventInterstitialListener;
    /**
     * Stored so createCustomEventInterstitialSubclassInstance can apply a forced failure to
     * instances created after setShouldFail.
     */
    private boolean shouldFail = false;
    private Map<String, Object> localExtras = new HashMap<>();
    private Map<String, String> serverExtras = new HashMap<>();

    protected TestableCustomEventInterstitialInterstitialAdNetwork(@NotNull ActivitySource activitySource, @NotNull Listener listener) {
        super(activitySource, listener);
    }

    // CustomEventInterstitialInterstitialAdNetwork overrides

    @Override
    public void internalLoadAd() {
        super.internalLoadAd();

        // Keeps a typed view of the instance the superclass load just created; the cast expects
        // that instance to be testable, and a null instance gives null.
        testableCustomEventInterstitial = (TestableCustomEventInterstitial) customEventInterstitial;
    }

    @Override
    public void setShouldFail(boolean shouldFail) {
        // The flag goes to the superclass, to the loaded instance if there is one, and to the
        // stored field used for later instances.
        super.setShouldFail(shouldFail);

        if (testableCustomEventInterstitial != null) {
            testableCustomEventInterstitial.setShouldFail(shouldFail);
        }

        this.shouldFail = shouldFail;
    }

    @Override
    public boolean doesSetShouldFailWork() {
        boolean doesSetShouldFailWork;

        if (testableCustomEventInterstitial != null) {
            doesSetShouldFailWork = testableCustomEventInterstitial.doesSetShouldFailWork();
        } else {
            // With nothing loaded, a throwaway instance is created only to answer the question;
            // the answer is false if creation fails or the instance is not testable.
            TestableCustomEventInterstitial testableCustomEventInterstitial = createCustomEventInterstitialSubclassInstance();

            doesSetShouldFailWork = (testableCustomEventInterstitial != null && testableCustomEventInterstitial.doesSetShouldFailWork());
        }

        return doesSetShouldFailWork;
    }

    @Override
    public void internalDismiss() {
        if (testableCustomEventInterstitial != null) {
            testableCustomEventInterstitial.internalDismiss();

            // After an internal dismiss, both references are cleared, so the next show needs a new
            // load.
            clearCustomEvent();
        }
    }

    @Override
    public boolean doesInternalDismissWork() {
        boolean doesInternalDismissWork;

        if (testableCustomEventInterstitial != null) {
            doesInternalDismissWork = testableCustomEventInterstitial.doesInternalDismissWork();
        } else {
            TestableCustomEventInterstitial testableCustomEventInterstitial = createCustomEventInterstitialSubclassInstance();

            // Same fallback as doesSetShouldFailWork: a throwaway instance is asked, and the
            // answer is false when none can be created.
            doesInternalDismissWork = (testableCustomEventInterstitial != null && testableCustomEventInterstitial.doesInternalDismissWork());
        }

        return doesInternalDismissWork;
    }

    @Override
    public Class<? extends CustomEventInterstitial> getCustomEventInterstitialSubclass() {
        // Points the superclass's class hook at the testable subclass, so every instance the
        // superclass creates comes from that subclass.
        return getTestableCustomEventInterstitialSubclass();
    }

    @Override
    @Nullable
    protected TestableCustomEventInterstitial createCustomEventInterstitialSubclassInstance() {
        CustomEventInterstitial customEventInterstitial = super.createCustomEventInterstitialSubclassInstance();
        TestableCustomEventInterstitial testableCustomEventInterstitial = null;

        if (customEventInterstitial != null) {
            // An instance that is not testable is discarded and null is returned, so callers see
            // the same result as a failed creation.
            if (customEventInterstitial instanceof TestableCustomEventInterstitial) {
                testableCustomEventInterstitial = (TestableCustomEventInterstitial) customEventInterstitial;

                // Only a stored true is pushed; a new instance keeps its own default when the flag
                // is false.
                if (shouldFail) {
                    testableCustomEventInterstitial.setShouldFail(shouldFail);
                }
            }
        }

        return testableCustomEventInterstitial;
    }

    @Override
    protected void clearCustomEvent() {
        // The superclass clears its reference first; then the typed copy is cleared so the two
        // references stay in step.
        super.clearCustomEvent();

        testableCustomEventInterstitial = null;
    }

    // TestableCustomEventInterstitialInterstitialAdNetwork methods

    public abstract Class<? extends TestableCustomEventInterstitial> getTestableCustomEventInterstitialSubclass();
}
