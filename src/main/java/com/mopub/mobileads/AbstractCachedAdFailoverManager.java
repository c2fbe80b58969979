package com.mopub.mobileads;

import com.cydero.robotilities.ClassUtils;
import com.renvifen.core.ads.config.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The purpose of this class is to provide an abstract core implementation for
 * a subclass which is involved with the calling or chaining of another
 * AbstractInterstitialFailoverManager.
 *
 */
public abstract class AbstractCachedAdFailoverManager extends AbstractInterstitialFailoverManager {

    private static final String TAG = AbstractCachedAdFailoverManager.class.getCanonicalName();

    /**
     * AdConfig keys related to CachedAdFailover behavior should be defined within an
     * implementer of this interface.
     *
     */
    public static interface FailOver {
        public List<String> getCachedAdFailoverNetworkClassNames();
    }

    /**
     * An implementation of this abstract method should describe the desired
     * underlying resource that the AbstractCachedAdFailoverManager super class
     * will fall back to when cached ad content is not available.
     *
     * @return The Class of the underlying resource for after failover.
     */
    public abstract Class<? extends AbstractInterstitialFailoverManager>
        getDelegateFailoverManagerClass();

    /**
     * A List of Java Class objects representing CustomEventInterstitial subclasses
     * whose cached ads may be shown upon failover.
     */
    private static List<Class<? extends CustomEventInterstitial>>
        cachedAdFailoverCustomEventInterstitialSubclasses = null;

    private static List<Class<? extends CustomEventInterstitial>>
        getCachedAdFailoverCustomEventInterstitialSubclasses() {

        // Built once on first use and then reused for the life of the process, so changes to the
        // AdConfig list after that first call are never picked up.
        if (cachedAdFailoverCustomEventInterstitialSubclasses == null) {
            cachedAdFailoverCustomEventInterstitialSubclasses =
                new ArrayList<Class<? extends CustomEventInterstitial>>();

            // AdConfig supplies the ordered class names; their order in that list is the priority
            // order used later by showFailoverInterstitialAd.
            FailOver failOver = AdConfig.get(FailOver.class);

            List<String> cachedAdFailoverNetworkClassNames =
                failOver.getCachedAdFailoverNetworkClassNames();

            /**
             * Try to dynamically access all relevant CustomEventInterstitial subclasses.
             */
            for (String cachedAdFailoverNetworkClassName : cachedAdFailoverNetworkClassNames) {

                // A name that cannot be loaded, or that names a class not extending
                // CustomEventInterstitial, is logged and skipped, so one bad entry never stops the
                // rest of the list from loading.
                try {
                    Class<? extends CustomEventInterstitial> cachedAdFailoverCustomEventInterstitialSubclass =
                        Class.forName(cachedAdFailoverNetworkClassName)
                            .asSubclass(CustomEventInterstitial.class);

                    cachedAdFailoverCustomEventInterstitialSubclasses.add(
                        cachedAdFailoverCustomEventInterstitialSubclass);
                }
                catch (ClassNotFoundException classNotFoundException) {
                    Timber.e(classNotFoundException, "ClassNotFoundException");
                }
                catch (ClassCastException classCastException) {
                    Timber.e(classCastException, "ClassCastException");
                }
            }
        }

        return cachedAdFailoverCustomEventInterstitialSubclasses;
    }

    /**
     * This is the backup AbstractInterstitialFailoverManager to defer to.
     */
    private AbstractInterstitialFailoverManager delegateFailoverManager;

    /**
     * The prime constructor, which instantiates a delegate of type AbstractInterstitialFailoverManager.
     */
    public AbstractCachedAdFailoverManager() {

        // This calls an abstract method from the constructor, so the subclass override runs before
        // the subclass's own fields are initialised; it must not depend on instance state.
        Class<? extends AbstractInterstitialFailoverManager> delegateFailoverManagerClass = getDelegateFailoverManagerClass();

        delegateFailoverManager = ClassUtils.createInstance(delegateFailoverManagerClass);
    }

    /**
     * Is the ad cached for the CustomEventInterstitial subclass in question?
     *
     * @param customEventInterstitialSubclass The Java class in question.
     *
     * @return A boolean value denoting whether an ad is cached (true) or not.
     */
    private static boolean isAdCachedForCustomEventInterstitialSubclass(
        Class<? extends CustomEventInterstitial> customEventInterstitialSubclass) {

        Map<Class<? extends CustomEventInterstitial>, CustomEventInterstitial>
            customEventInterstitialSubclassesToCachedAds =
                getCustomEventInterstitialSubclassesToCachedAds();

        // Presence of the key is the test, so a class cached with a null ad still counts as cached
        // here.
        return customEventInterstitialSubclassesToCachedAds.containsKey(
            customEventInterstitialSubclass);
    }

    /**
     * Map of CustomEventInterstitial subclasses to their cached ads, created lazily
     * by getCustomEventInterstitialSubclassesToCachedAds().
     */
    private static Map<Class<? extends CustomEventInterstitial>, CustomEventInterstitial>
        customEventInterstitialSubclassesToCachedAds = null;

    private static Map<Class<? extends CustomEventInterstitial>, CustomEventInterstitial>
        getCustomEventInterstitialSubclassesToCachedAds() {

        // Lazily created and shared by every instance; none of the access here is synchronized.
        if (customEventInterstitialSubclassesToCachedAds == null) {
            customEventInterstitialSubclassesToCachedAds =
                new HashMap<Class<? extends CustomEventInterstitial>, CustomEventInterstitial>();
        }

        return customEventInterstitialSubclassesToCachedAds;
    }

    /**
     * Associate an ad with a CustomEventInterstitial subclass.
     *
     * @param customEventInterstitialSubclass The Class object of the CustomEventInterstitial subclass in question.
     * @param customEventInterstitial The CustomEventInterstitial representing the cached ad to save.
     */
    public static void cacheAdForCustomEventInterstitialSubclass(
        Class<? extends CustomEventInterstitial> customEventInterstitialSubclass,
        CustomEventInterstitial customEventInterstitial) {

        Timber.d("MoPub",
            "in cacheAdForCustomEventInterstitialSubclass(Class<? extends CustomEventInterstitial>, CustomEventInterstitial).");
        Timber.d("MoPub", String.format("caching ad for %s",
            customEventInterstitialSubclass.getCanonicalName()));

        Map<Class<? extends CustomEventInterstitial>, CustomEventInterstitial>
            customEventInterstitialSubclassesToCachedAds =
                getCustomEventInterstitialSubclassesToCachedAds();

        // The first ad cached for a class is kept; later calls for the same class are ignored
        // until that entry is removed.
        if (!customEventInterstitialSubclassesToCachedAds.containsKey(
                customEventInterstitialSubclass)) {
            customEventInterstitialSubclassesToCachedAds.put(
                customEventInterstitialSubclass, customEventInterstitial);
        }
    }

    /**
     * Dissociate an ad from a CustomEventInterstitial subclass.
     *
     * @param customEventInterstitialSubclass The Class object of the CustomEventInterstitial subclass in question.
     */
    public static void removeCachedAdForCustomEventInterstitialSubclass(
        Class<? extends CustomEventInterstitial> customEventInterstitialSubclass) {

        Timber.d("in removeCachedAdForCustomEventInterstitialSubclass(Class<? extends CustomEventInterstitial>).");
        Timber.d("removing cached ad for %s", customEventInterstitialSubclass.getCanonicalName());

        Map<Class<? extends CustomEventInterstitial>, CustomEventInterstitial>
            customEventInterstitialSubclassesToCachedAds =
                getCustomEventInterstitialSubclassesToCachedAds();

        if (customEventInterstitialSubclassesToCachedAds.containsKey(
                customEventInterstitialSubclass)) {
            // Removing a class with no entry does nothing.
            customEventInterstitialSubclassesToCachedAds.remove(customEventInterstitialSubclass);
        }
    }

    /**
     * Retrieves a cached ad for a particular CustomEventInterstitial subclass if it exists.
     *
     * @param customEventInterstitialSubclass The Class object of the CustomEventInterstitial subclass in question.
     *
     * @return The CustomEventInterstitial representing the cached ad, or null if one does not exist.
     */
    private static CustomEventInterstitial getCachedAdForCustomEventInterstitialSubclass(
        Class<? extends CustomEventInterstitial> customEventInterstitialSubclass) {

        Map<Class<? extends CustomEventInterstitial>, CustomEventInterstitial>
            customEventInterstitialSubclassesToCachedAds =
                getCustomEventInterstitialSubclassesToCachedAds();

        if (!customEventInterstitialSubclassesToCachedAds.containsKey(
                customEventInterstitialSubclass)) {
            return null;
        }

        return customEventInterstitialSubclassesToCachedAds.get(customEventInterstitialSubclass);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showFailoverInterstitialAd() {

        // Classes are tried in configured order; if the list is empty the loop is skipped and the
        // delegate is used straight away.
        List<Class<? extends CustomEventInterstitial>>
            cachedAdFailoverCustomEventInterstitialSubclasses =
                getCachedAdFailoverCustomEventInterstitialSubclasses();

        for (Class<? extends CustomEventInterstitial> cachedAdFailoverCustomEventInterstitialSubclass :
            cachedAdFailoverCustomEventInterstitialSubclasses) {

            // Show the cached ad of the first configured CustomEventInterstitial
            // subclass for which one is available.
            if (isAdCachedForCustomEventInterstitialSubclass(
                    cachedAdFailoverCustomEventInterstitialSubclass)) {

                // The entry is left in the map after showing, so the same cached ad remains
                // available until removeCachedAdForCustomEventInterstitialSubclass is called.
                CustomEventInterstitial cachedAd =
                    getCachedAdForCustomEventInterstitialSubclass(
                        cachedAdFailoverCustomEventInterstitialSubclass);

                // Show the ad.
                cachedAd.showInterstitial();

                // Returning here makes sure that only one ad is shown per call and that the
                // delegate is not invoked when a cached ad was found.
                return;
            }
        }

        /**
         * After having iterated through all of the possible CustomEventInterstitial subclasses
         * without finding a cached ad to use, we defer to our dynamic delegate failover manager.
         */
        delegateFailoverManager.showFailoverInterstitialAd();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateFailover() {

        // Cached ads are not cleared by invalidation; only the delegate is invalidated.
        delegateFailoverManager.invalidateFailover();
    }

}
