/*
 * Holds only a log tag constant and has no behaviour of its own.
 */
package com.cydero.ads.banner;

public class BannerAdNetwork {

    private static final String TAG = BannerAdNetwork.class.getCanonicalName();

}
