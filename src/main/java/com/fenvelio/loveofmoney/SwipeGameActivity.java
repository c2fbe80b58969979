package com.fenvelio.loveofmoney;

import android.os.Bundle;
import android.util.Log;

import com.EvnoLin.FacebookEnabledActivity;
import com.dralatec.store.DralatecStore;
import com.dralatec.store.events.MarketPurchaseVerificationEvent;

/**
 * The base of this package's game activities: the switches and set-up that both share on top of
 * FacebookEnabledActivity. It starts the Dralatec store and listens on its bus; a subclass that
 * wants the verification results marks its override of onMarketPurchaseVerification with
 * otto's @Subscribe, since otto only finds handlers declared on the registered class itself.
 */
public abstract class SwipeGameActivity extends FacebookEnabledActivity {
    private static final String TAG = "SwipeGameActivity";

    /**
     * Both are off unless a subclass turns them on.
     */
    public boolean useGameAnalytics = false;
    public boolean useAdjust = false;

    /**
     * Starts the native crash handler (Breakpad, on the native side), writing its dumps to dumpPath.
     */
    public native void setUpBreakpad(String dumpPath);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before start, so no event the store posts while starting is missed.
        DralatecStore.getInstance().getBus().register(this);
        DralatecStore.getInstance().start(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the bus keeps no reference to a destroyed
        // activity.
        DralatecStore.getInstance().getBus().unregister(this);
        super.onDestroy();
    }

    public void onMarketPurchaseVerification(MarketPurchaseVerificationEvent marketPurchaseEvent) {
        Log.d(TAG, "Purchase of " + marketPurchaseEvent.getPurchase().getSku() + " verified: " + marketPurchaseEvent.isVerified());
    }
}
