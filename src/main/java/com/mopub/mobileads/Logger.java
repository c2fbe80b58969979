/*
 * Logging contract whose methods mirror the static methods of android.util.Log, one name per
 * priority from verbose to wtf, each returning an int, so an implementation can forward every call
 * to Log directly.
 */
package com.mopub.mobileads;

public interface Logger {
    public int v(String tag, String msg);
    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);
    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);
    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);
    public int w(String tag, String msg, Throwable tr);
    public int w(String tag, Throwable tr);

    public int e(String tag, String msg);
    public int e(String tag, String msg, Throwable tr);

    public int wtf(String tag, String msg);
    public int wtf(String tag, String msg, Throwable tr);
    public int wtf(String tag, Throwable tr);
}
