// Stand-in for the StartApp SDK's Banner: a banner view that can be hidden.
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Activity activity) {
        super(activity);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }
}
