package com.cydero.ads.offerwall.mediator;

import android.app.Activity;
import android.os.Bundle;

import com.cydero.ads.networks.Providers;

/**
 * <h2>StandardMediator</h2>
 * <p>
 * A mediator version of providing offer wall functionality.
 * </p>
 */
public class StandardMediator extends BaseMediator {

    /**
     * Guards against adding the provider again on later activity creations, which would make it
     * appear twice in the list.
     */
    private boolean initialized;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Providers are added once, on the first activity creation.
        if (!initialized) {
            initialized = true;
            providers.add(Providers.fyber);
        }
        // Called after the provider is added so the first activity's creation also reaches it.
        super.onActivityCreated(activity, savedInstanceState);
    }

}
