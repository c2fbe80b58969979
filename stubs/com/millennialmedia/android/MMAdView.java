// Stand-in for the Millennial Media SDK's MMAdView: a banner view that requests one ad.
package com.millennialmedia.android;

import android.content.Context;
import android.widget.FrameLayout;

public class MMAdView extends FrameLayout implements MMAd {
    private String apid;
    private RequestListener listener;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    /**
     * The answer only reaches the listener, and no ad content is added to this view, unlike
     * Millennial's banner.
     */
    public void getAd() {
        MMSDK.answer(this, apid, new MMSDK.ListenerSource() {
            @Override
            public RequestListener listener() {
                return listener;
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
