// Stand-in for the Rhythm ad SDK's RhythmDisplayAdView. requestNewAd answers on the main thread as
// the SDK does when it has an ad (will request, received, ready), or with ERROR_INVALID_APPID when
// no app id was set. showAsTakeover opens the ready ad in RhythmActivity.
package com.qualara.sdk.display;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.RhythmActivity;

public class RhythmDisplayAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdEventListener adEventListener;
    private boolean ready;
    private boolean cancelled;

    public RhythmDisplayAdView(Context context, AdUnit adUnit, DisplayAdPlacement placement) {
        super(context);
    }

    public boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void enableVideoCache(boolean enable) {}

    public void setMediaType(String mediaType) {}

    public void setAdEventListener(AdEventListener listener) { adEventListener = listener; }

    public void setAdControlListener(AdControlListener listener) { }

    @SuppressWarnings("unchecked")
    public void requestNewAd() {
        ready = false;
        cancelled = false;
        final String appId = AdParameters.getAppId();
        if (adEventListener != null) adEventListener.onWillRequestAd(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || adEventListener == null) return;
                if (TextUtils.isEmpty(appId)) {
                    adEventListener.onNoAdReceived(RhythmDisplayAdView.this, NoAdReason.ERROR_INVALID_APPID);
                } else {
                    ready = true;
                    adEventListener.onAdReceived(RhythmDisplayAdView.this);
                    adEventListener.onAdReady(RhythmDisplayAdView.this, AdStatus.ready);
                }
            }
        });
    }

    /** Opens the ready ad full screen; false when none is ready. */
    public boolean showAsTakeover() {
        if (!ready) return false;
        ready = false;
        getContext().startActivity(new Intent(getContext(), RhythmActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public void cancel() {
        cancelled = true;
        ready = false;
    }
}
