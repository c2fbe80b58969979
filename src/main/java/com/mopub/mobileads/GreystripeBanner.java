/*
 * Package-private subclass with no members; all its behavior comes from
 * GreystripeLoggingBannerCustomEvent.
 */
package com.mopub.mobileads;

import com.mopub.mobileads.greystripe.GreystripeLoggingBannerCustomEvent;

class GreystripeBanner extends GreystripeLoggingBannerCustomEvent {
}
