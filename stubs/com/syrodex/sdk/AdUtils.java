// Stand-in for the Rubicon ad SDK's AdUtils (older MBS set): layout sizes, the hardware-acceleration
// setting, the shared cookie store and HTTP context of its requests, device id and metrics, URL
// kinds, and reading the SDK's bundled resources.
package com.syrodex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class AdUtils {
    private static boolean hwAccelerationEnabled = true;
    private static final CookieStore cookieStore = new BasicCookieStore();
    private static final HttpContext httpContext = new BasicHttpContext();

    private AdUtils() {}

    /** Ad creatives fill the ad view they are placed in. */
    public static int getAdLayoutSize() { return ViewGroup.LayoutParams.MATCH_PARENT; }
    public static int getAdLayoutDimension() { return ViewGroup.LayoutParams.MATCH_PARENT; }
    public static int fillParentSize() { return ViewGroup.LayoutParams.MATCH_PARENT; }
    public static int fullSize() { return ViewGroup.LayoutParams.MATCH_PARENT; }

    public static boolean isHWAccelerationEnabled() { return hwAccelerationEnabled; }
    public static void setHWAccelerationEnabled(boolean enabled) { hwAccelerationEnabled = enabled; }
    public static boolean isHardwareAccelerationSupported() { return hwAccelerationEnabled; }
    public static boolean isHardwareBlocked() { return !hwAccelerationEnabled; }

    public static CookieStore getCookieStore() { return cookieStore; }
    public static HttpContext getHttpContext() { return httpContext; }

    public static HttpContext createHttpContext() {
        HttpContext context = new BasicHttpContext();
        context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        return context;
    }

    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isMarketUrl(String url) {
        return url.startsWith("market:") || url.contains("play.google.com/store") || url.contains("market.android.com");
    }

    /** Links the WebView does not open itself: app-store pages. */
    public static boolean isExternalUrl(String url) { return isMarketUrl(url); }

    public static boolean isExternalAppUrl(String url) {
        return url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:") || url.startsWith("geo:");
    }

    public static boolean isExternalIntentUrl(String url) { return url.startsWith("intent:"); }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The resource's text, or "" when it cannot be read. */
    public static String readResourceString(String name, URL url, String tag) {
        if (url == null) return "";
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            android.util.Log.e(tag, "cannot read " + name, e);
            return "";
        }
    }

    /** The resource's image, or null when it cannot be read. */
    public static Bitmap readResourceBitmap(String name, URL url, String tag) {
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            android.util.Log.e(tag, "cannot read " + name, e);
            return null;
        }
    }
}
