// Stand-in for the MoPub SDK's CustomEventBanner: the base class of the banner adapters that
// MoPubView loads by the class name its ad server names.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {

    protected abstract void loadBanner(Context context,
                                       CustomEventBannerListener customEventBannerListener,
                                       Map<String, Object> localExtras,
                                       Map<String, String> serverExtras);

    protected abstract void onInvalidate();

    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);
        void onBannerFailed(MoPubErrorCode errorCode);
        void onBannerExpanded();
        void onBannerCollapsed();
        void onBannerClicked();
        void onLeaveApplication();
    }
}
