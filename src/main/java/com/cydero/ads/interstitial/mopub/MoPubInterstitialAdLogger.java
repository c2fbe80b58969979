/*
 * Sends interstitial log lines to one delegate that is set globally. Each convenience method tags
 * its message with a LogType. Per-network methods also put the custom event class's alias and a
 * fixed label in front of the message. All methods end in the two-argument
 * logInterstitialAdLogEvent. While no delegate is set, messages are dropped, not buffered.
 * getSharedInstance lazily creates an instance, but every logging method works through static
 * state.
 */
package com.cydero.ads.interstitial.mopub;

import com.mopub.mobileads.AdNetworkClassNameAlias;
import com.mopub.mobileads.CustomEventInterstitial;

import org.jetbrains.annotations.NotNull;

public class MoPubInterstitialAdLogger {
    public interface Delegate {
        void logInterstitialAdLogEvent(@NotNull MoPubInterstitialAdLogger.LogType logType, @NotNull String logMessage);
    }

    private final static String TAG = MoPubInterstitialAdLogger.class.getCanonicalName();

    private static MoPubInterstitialAdLogger sharedInstance;
    /**
     * Static, so one delegate serves the whole process; setDelegate(null) turns logging off.
     */
    private static MoPubInterstitialAdLogger.Delegate delegate;

    public static MoPubInterstitialAdLogger getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MoPubInterstitialAdLogger();
        }

        return sharedInstance;
    }

    public static void setDelegate(Delegate delegate) {
        MoPubInterstitialAdLogger.delegate = delegate;
    }

    public static void logMoPubLogAdLogEvent(@NotNull String logMessage) {
        logInterstitialAdLogEvent(LogType.MO_PUB_LOG, logMessage);
    }

    public static void logMoPubLifecycleAdLogEvent(@NotNull String logMessage) {
        logInterstitialAdLogEvent(LogType.MO_PUB_LIFECYCLE, logMessage);
    }

    public static void logProxyLifecycleAdLogEvent(@NotNull Class<? extends CustomEventInterstitial> customEventInterstitialSubclass, @NotNull String logMessage) {
        // The subclass parameter controls only the alias in front of the message, not where the
        // message goes.
        logInterstitialAdLogEvent(LogType.PROXY_LIFECYCLE, customEventInterstitialSubclass, " proxy: ", logMessage);
    }

    public static void logNetworkLogAdLogEvent(@NotNull Class<? extends CustomEventInterstitial> customEventInterstitialSubclass, @NotNull String logMessage) {
        logInterstitialAdLogEvent(LogType.NETWORK_LOG, customEventInterstitialSubclass, " interstitial error: ", logMessage);
    }

    public static void logInternalLoadLogEvent(@NotNull Class<? extends CustomEventInterstitial> customEventInterstitialSubclass) {
        // An internal load is logged under NETWORK_LOG with the fixed message "load", giving
        // "<alias> internal load".
        logInterstitialAdLogEvent(LogType.NETWORK_LOG, customEventInterstitialSubclass, " internal ", "load");
    }

    public static void logNetworkLifecycleAdLogEvent(@NotNull Class<? extends CustomEventInterstitial> customEventInterstitialSubclass, @NotNull String logMessage) {
        logInterstitialAdLogEvent(LogType.NETWORK_LIFECYCLE, customEventInterstitialSubclass, " interstitial lifecycle: ", logMessage);
    }

    public static void logInterstitialAdLogEvent(@NotNull LogType logType, @NotNull Class<? extends CustomEventInterstitial> customEventInterstitialSubclass, @NotNull String messageType, @NotNull String logMessage) {
        // Joins alias, label and message without added spaces. For example, alias "<alias>", label
        // " proxy: " and message "loaded" give "<alias> proxy: loaded".
        String interstitialClassName = AdNetworkClassNameAlias.aliasForInterstitialClass(customEventInterstitialSubclass);

        logInterstitialAdLogEvent(logType, interstitialClassName + messageType + logMessage);
    }

    public static void logInterstitialAdLogEvent(@NotNull LogType logType, @NotNull String logMessage) {
        if (delegate != null) {
            delegate.logInterstitialAdLogEvent(logType, logMessage);
        }
    }

    public enum LogType {
        MO_PUB_LOG,
        MO_PUB_LIFECYCLE,
        PROXY_LIFECYCLE,
        NETWORK_LIFECYCLE,
        NETWORK_LOG
    }
}
