/*
 * Public subclass with no members, exposing GreystripeBanner's inherited behavior under a public
 * class.
 */
package com.mopub.mobileads;

public class GreystripeBannerCustomEvent extends GreystripeBanner {
}
