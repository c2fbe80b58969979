/*
 * Routes banner ad log messages, each tagged with a LogType category, to a single static delegate.
 * Each public entry point fixes a category. Those that take a banner class put the network alias
 * from AdNetworkClassNameAlias in front of the message before handing it to logBannerAdLogEvent.
 * With no delegate set, messages are dropped.
 */
package com.cydero.ads.banner.mopub;

import com.mopub.mobileads.AdNetworkClassNameAlias;
import com.mopub.mobileads.CustomEventBanner;

public class MoPubBannerAdLogger {

    private static final String TAG = MoPubBannerAdLogger.class.getCanonicalName();

    /**
     * Created lazily without synchronization; the instance holds no state, since the delegate and
     * the logging methods are all static.
     */
    private static MoPubBannerAdLogger sharedInstance;

    public static MoPubBannerAdLogger getSharedInstance() {

        if (sharedInstance == null) sharedInstance = new MoPubBannerAdLogger();

        return sharedInstance;

    }

    /**
     * Static, so one delegate serves the whole process, and setting it again replaces the previous
     * one.
     */
    private static Delegate delegate;

    @SuppressWarnings("unused")
    public static void setDelegate(Delegate delegate) {

        MoPubBannerAdLogger.delegate = delegate;

    }

    public static void logMoPubLogAdLogEvent(String message) {

        logBannerAdLogEvent(LogType.MO_PUB_LOG, message);

    }

    public static  void logMoPubLifecycleAdLogEvent(String message) {

        logBannerAdLogEvent(LogType.MO_PUB_LIFECYCLE, message);

    }

    public static  void logProxyLifecycleAdLogEvent(Class<? extends CustomEventBanner> customEventBannerSubclass, String message) {

        logBannerAdLogEvent(LogType.PROXY_LIFECYCLE, customEventBannerSubclass, message);

    }

    public static void logNetworkLifecycleAdLogEvent(Class<? extends CustomEventBanner> customEventBannerSubclass, String message) {

        logBannerAdLogEvent(LogType.NETWORK_LIFECYCLE, customEventBannerSubclass, message);

    }

    public static  void logNetworkLogAdLogEvent(Class<? extends CustomEventBanner> customEventBannerSubclass, String message) {

        logBannerAdLogEvent(LogType.NETWORK_LOG, customEventBannerSubclass, message);

    }

    private static void logBannerAdLogEvent(LogType logType, Class<? extends CustomEventBanner> customEventBannerSubclass, String message) {

        String networkAlias = AdNetworkClassNameAlias.aliasForBannerClass(customEventBannerSubclass);
        // The alias and message are joined with one space, so alias A and message "loaded" give "A
        // loaded"; a null alias becomes the text "null".
        logBannerAdLogEvent(logType, networkAlias + " " + message);

    }

    public static void logBannerAdLogEvent(LogType logType, String message) {

        // Without a delegate the message is discarded rather than queued.
        if (delegate != null) delegate.logBannerAdLogEvent(logType, message);

    }

    public enum LogType {

        MO_PUB_LOG,

        MO_PUB_LIFECYCLE,

        PROXY_LIFECYCLE,

        NETWORK_LIFECYCLE,

        NETWORK_LOG,

    }

    public interface Delegate {

        public void logBannerAdLogEvent(LogType logType, String message);

    }

}
