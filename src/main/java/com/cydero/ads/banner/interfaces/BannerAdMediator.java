package com.cydero.ads.banner.interfaces;

/**
 * Chooses among banner providers; it is itself a provider, so mediators can be nested.
 */
public interface BannerAdMediator extends BannerAdProvider {
}
