/*
 * Adapts MoPub's Logger interface so each call is recorded twice: once through Timber at the
 * matching level, and once as a formatted string sent to MoPubInterstitialAdLogger as a log event.
 * Every override forwards to the private logMessage pair, which builds that string and then
 * dispatches it. Each override returns 0.
 */
package com.renvifen.core.ads.log;

import com.mopub.mobileads.Logger;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class MoPubLogger implements Logger {

    /**
     * These level labels prefix each forwarded event. The wtf overloads use this label while still
     * logging to Timber at error level.
     */
    private static final String WTF = "what the fuck";
    private static final String TAG = MoPubLogger.class.getCanonicalName();
    private static final String ERROR = "error";
    private static final String WARN = "warning";
    private static final String INFO = "information";
    private static final String DEBUG = "debug";
    private static final String VERBOSE = "verbose";

    @Override
    public int v(String tag, String msg) {
        Timber.v(msg);
        logMessage(VERBOSE, tag, msg, null);
        return 0;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        Timber.v(tr, msg);
        logMessage(VERBOSE, tag, msg, tr);
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        Timber.d(msg);
        logMessage(DEBUG, tag, msg, null);
        return 0;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        Timber.d(tr, msg);
        logMessage(DEBUG, tag, msg, tr);
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        Timber.i(msg);
        logMessage(INFO, tag, msg, null);
        return 0;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        Timber.i(tr, msg);
        logMessage(INFO, tag, msg, tr);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        Timber.w(msg);
        logMessage(WARN, tag, msg, null);
        return 0;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        Timber.w(tr, msg);
        logMessage(WARN, tag, msg, tr);
        return 0;
    }

    @Override
    public int w(String tag, Throwable tr) {
        // Timber is given an empty message here because only a throwable arrived. The forwarded
        // event gets a null message, which logMessage turns into an empty string.
        Timber.w(tr, "");
        logMessage(WARN, tag, null, tr);
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        Timber.e(msg);
        logMessage(ERROR, tag, msg, null);
        return 0;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        Timber.e(tr, msg);
        logMessage(ERROR, tag, msg, tr);
        return 0;
    }

    @Override
    public int wtf(String tag, String msg) {
        Timber.e(msg);
        logMessage(WTF, tag, msg, null);
        return 0;
    }

    @Override
    public int wtf(String tag, Throwable tr) {
        Timber.e(tr, "");
        logMessage(WTF, tag, null, tr);
        return 0;
    }

    @Override
    public int wtf(String tag, String msg, Throwable tr) {
        Timber.e(tr, msg);
        logMessage(WTF, tag, msg, tr);
        return 0;
    }

    /**
     * Produces logType/tag: message, then appends the throwable's message with no separator. For
     * example, (ERROR, "Ads", "load failed", null) gives "error/Ads: load failed". A null message
     * becomes empty, but a null tag, or a throwable whose getMessage returns null, appends the
     * text "null" through StringBuilder.
     */
    private void logMessage(String logType, String tag, @Nullable String message, @Nullable Throwable throwable) {

        StringBuilder sb = new StringBuilder();
        sb.append(logType)
                .append("/")
                .append(tag)
                .append(": ")
                .append(message != null ? message : "")
                .append(throwable != null ? throwable.getMessage() : "");

        logMessage(sb.toString());
    }

    /**
     * Every formatted event from every level passes through here.
     */
    private void logMessage(String message) {
        MoPubInterstitialAdLogger.logMoPubLogAdLogEvent(message);
    }
}
