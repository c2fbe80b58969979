// Stand-in for the Greystripe banner adapter (MoPub custom event over the Greystripe SDK, which nothing in this
// project calls). A load is filled with a banner view on the main thread; a test's own
// setNoFill(true) makes loads answer NETWORK_NO_FILL.
package com.mopub.mobileads.greystripe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class SimpleGreystripeBannerCustomEvent extends CustomEventBanner {
    private static boolean noFill;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomEventBannerListener listener;

    public static void setNoFill(boolean value) { noFill = value; }

    @Override
    protected void loadBanner(final Context context, CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras) {
        listener = customEventBannerListener;
        final boolean fill = !noFill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (fill) listener.onBannerLoaded(new View(context));
                else listener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    @Override
    protected void onInvalidate() {
        listener = null;
    }
}
