package com.cydero.ads.banner.impls;

import com.cydero.ads.banner.interfaces.AdBanner;

/**
 * The banner handed back when no provider placed one: there is nothing to destroy.
 */
public class EmptyAdBanner implements AdBanner {
    /**
     * Nothing was placed, so destroying this banner does nothing, however often it is called.
     */
    @Override
    public void destroy() {
    }
}
