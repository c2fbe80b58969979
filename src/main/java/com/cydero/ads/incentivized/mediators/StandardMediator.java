/*
 * Mediator whose single provider is added at the first activity creation; the config is only
 * stored.
 */
package com.cydero.ads.incentivized.mediators;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.Providers;

public class StandardMediator extends BaseMediator {

    private boolean initialized;
    private AdManagerConfig config;

    public StandardMediator(Application application, AdManagerConfig config) {
        this.config = config;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The flag stops later creations from adding it again; a load before the first creation
        // meets an empty list and fails.
        if (!initialized) {
            initialized = true;
            providers.add(Providers.fyber);
        }
        super.onActivityCreated(activity, bundle);
    }
}
