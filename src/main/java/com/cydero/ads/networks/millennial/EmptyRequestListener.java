/*
 * Gives every RequestListener callback an empty body, so the anonymous listeners built by the
 * Millennial provider override only the events they report and silently ignore the rest.
 */
package com.cydero.ads.networks.millennial;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public class EmptyRequestListener implements RequestListener {
    @Override
    public void MMAdOverlayLaunched(MMAd mmAd) {

    }

    @Override
    public void MMAdOverlayClosed(MMAd mmAd) {

    }

    @Override
    public void MMAdRequestIsCaching(MMAd mmAd) {

    }

    @Override
    public void requestCompleted(MMAd mmAd) {

    }

    @Override
    public void requestFailed(MMAd mmAd, MMException e) {

    }

    @Override
    public void onSingleTap(MMAd mmAd) {

    }
}
