package com.mopub.mobileads;

import android.view.View;

/**
 * Sub-classes of AbstractBannerFailoverManager are responsible for making
 * (presumably final, i.e. last-chance) attempts to show a banner ad in
 * cases where an initial attempt fails.
 */
public abstract class AbstractBannerFailoverManager {

    /**
     * Implementations report each failover attempt through exactly one of these two callbacks: the
     * loaded banner view, or the error code explaining why none could be shown.
     */
    public interface BannerFailoverListener {
        public void bannerFailoverLoaded(View bannerView);
        public void bannerFailoverFailed(MoPubErrorCode moPubErrorCode);
    }

    /**
     * Attempts to pass successfully loaded banner failover ads to
     * delegate BannerFailoverListeners.  Otherwise, it's responsible
     * for passing the appropriate errors.
     */
    public abstract void showFailoverBannerAd(BannerFailoverListener bannerFailoverListener);

}
