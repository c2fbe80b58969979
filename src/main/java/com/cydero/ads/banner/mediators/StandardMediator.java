/*
 * Fixes the banner provider order at construction: mopubMediator, then rubicon, then googlePlay.
 * The application and config arguments are not used.
 */
package com.cydero.ads.banner.mediators;

import android.app.Application;

import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.Providers;

public class StandardMediator extends BaseMediator {
    public StandardMediator(
        Application application,
        AdManagerConfig config) {
        providers.add(Providers.mopubMediator);
        providers.add(Providers.rubicon);
        providers.add(Providers.googlePlay);
    }
}
