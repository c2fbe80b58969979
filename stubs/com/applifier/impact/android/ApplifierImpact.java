// Stand-in for the Applifier Impact SDK's ApplifierImpact. On creation it fetches campaigns and
// answers on the main thread: available, or fetch failed when no game id was given. showImpact
// plays a campaign: open, video started, completed, close; hideImpact closes an open one.
package com.applifier.impact.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class ApplifierImpact {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IApplifierImpactListener listener;
    private boolean campaignsAvailable;
    private boolean open;

    public static void setDebugMode(boolean value) { }

    public ApplifierImpact(Activity activity, String gameId, IApplifierImpactListener listener) {
        this.listener = listener;
        final boolean fill = !TextUtils.isEmpty(gameId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                campaignsAvailable = fill;
                if (fill) ApplifierImpact.this.listener.onCampaignsAvailable();
                else ApplifierImpact.this.listener.onCampaignsFetchFailed();
            }
        });
    }

    public boolean canShowCampaigns() {
        return campaignsAvailable && !open;
    }

    public boolean showImpact(Map<String, Object> options) {
        if (!canShowCampaigns()) return false;
        open = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onImpactOpen();
                listener.onVideoStarted();
                listener.onVideoCompleted("", false);
                hideImpact();
            }
        });
        return true;
    }

    public boolean hideImpact() {
        if (!open) return false;
        open = false;
        listener.onImpactClose();
        return true;
    }
}
