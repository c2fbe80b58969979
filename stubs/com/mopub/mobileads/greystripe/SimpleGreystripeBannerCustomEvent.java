// Stand-in for the Greystripe banner adapter (MoPub custom event over the Greystripe SDK, which nothing in this
// project calls). A load is filled with a banner view on the main thread.
package com.mopub.mobileads.greystripe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;

import java.util.Map;

public class SimpleGreystripeBannerCustomEvent extends CustomEventBanner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomEventBannerListener listener;

    @Override
    protected void loadBanner(final Context context, CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras) {
        listener = customEventBannerListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBannerLoaded(new View(context));
            }
        });
    }

    @Override
    protected void onInvalidate() {
        listener = null;
    }
}
