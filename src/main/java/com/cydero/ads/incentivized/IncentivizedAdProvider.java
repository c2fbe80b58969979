/*
 * Base class for one incentivized ad source, which it tracks through IDLE, LOADING and READY.
 * loadIncentivizedAd moves an idle provider to LOADING, arms a timeout on a Handler and calls the
 * subclass's internalLoadIncentivizedAd. The subclass then reports through markReady or
 * markFailure, which cancel the timeout and notify the stored delegate. If the timeout fires
 * first, the provider returns to IDLE and reports failure. showIncentivizedAd acts only when READY
 * and returns the provider to IDLE.
 */
package com.cydero.ads.incentivized;

import android.app.Activity;
import android.os.Handler;

import com.android.internal.util.Predicate;

abstract public class IncentivizedAdProvider {

    /**
     * These predicates read the private status field directly; the manager passes them to FP.find
     * to choose a provider.
     */
    public static final Predicate<IncentivizedAdProvider> IS_IDLE_PREDICATE = new Predicate<IncentivizedAdProvider>() {
        @Override
        public boolean apply(IncentivizedAdProvider incentivizedAdProvider) {
            return (incentivizedAdProvider.status == Status.IDLE);
        }
    };

    public static final Predicate<IncentivizedAdProvider> IS_READY_PREDICATE = new Predicate<IncentivizedAdProvider>() {
        @Override
        public boolean apply(IncentivizedAdProvider incentivizedAdProvider) {
            return (incentivizedAdProvider.status == Status.READY);
        }
    };

    public enum Status {

        IDLE,
        LOADING,
        READY

    }

    private Status status = Status.IDLE;

    abstract public String getIdentifier();

    abstract public long getTimeoutMilliseconds();

    private Handler timeoutHandler;

    private Runnable timeoutRunnable;

    /**
     * Replaced on every load call, even when the load itself is skipped because one is already in
     * progress or ready.
     */
    public IncentivizedAdDelegate incentivizedAdDelegate;

    abstract public void internalLoadIncentivizedAd(Activity activity, IncentivizedAdDelegate incentivizedAdDelegate);

    public void loadIncentivizedAd(Activity activity, IncentivizedAdDelegate incentivizedAdDelegate) {

        // Set the incentivized ad delegate
        this.incentivizedAdDelegate = incentivizedAdDelegate;

        // Load the ad if it isn't already loading or already loaded.
        if ((this.status != Status.LOADING) && (this.status != Status.READY)) {

            this.status = Status.LOADING;

            long timeoutMilliseconds = this.getTimeoutMilliseconds();
            // new Handler() binds to the calling thread's Looper, so loading must start on a
            // thread that has one, and the timeout runs on that thread.
            this.timeoutHandler = new Handler();
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {

                    // internalMarkFailure is used instead of markFailure because this runnable is
                    // already running and has no pending callback to remove.
                    IncentivizedAdProvider.this.internalMarkFailure();

                    IncentivizedAdProvider.this.timeoutHandler = null;
                    IncentivizedAdProvider.this.timeoutRunnable = null;

                }
            };
            this.timeoutHandler.postDelayed(this.timeoutRunnable, timeoutMilliseconds);

            // Status is set and the timeout armed before this call, so a subclass that calls
            // markReady or markFailure synchronously still cancels the timeout and ends in the
            // right state.
            this.internalLoadIncentivizedAd(activity, incentivizedAdDelegate);

        }

    }

    abstract public void internalShowIncentivizedAd();

    public void showIncentivizedAd() {

        if (this.status == Status.READY) {

            this.internalShowIncentivizedAd();

            // Set once internalShowIncentivizedAd returns, with no delegate notification from
            // here.
            status = Status.IDLE;

        }

    }

    public Status getStatus() {

        return this.status;

    }

    public void markReady() {

        // Cancelling first keeps a pending timeout from later reporting failure for a provider
        // that is already ready.
        this.invalidateTimeout();

        this.status = Status.READY;

        if (this.incentivizedAdDelegate != null) {

            this.incentivizedAdDelegate.onIncentivizedAdProviderReady(this);

        }

    }

    /**
     * Changes only the status; an armed timeout still fires later and reports failure through the
     * delegate.
     */
    public void markIdle() {

        this.status = Status.IDLE;

    }

    public void markFailure() {

        this.invalidateTimeout();

        this.internalMarkFailure();

    }

    private void internalMarkFailure() {

        this.status = Status.IDLE;

        if (this.incentivizedAdDelegate != null) {

            this.incentivizedAdDelegate.onIncentivizedAdProviderFailed(this);

        }

    }

    private void invalidateTimeout() {

        // Both fields are always set and cleared together, so this check turns calls made with no
        // timeout armed, such as a second markReady, into no-ops.
        if ((this.timeoutHandler != null) && (this.timeoutRunnable != null)) {

            this.timeoutHandler.removeCallbacks(this.timeoutRunnable);

            this.timeoutHandler = null;
            this.timeoutRunnable = null;

        }

    }

    public interface IncentivizedAdDelegate {

        public void onIncentivizedAdShown(boolean reward, String rewardName, int rewardQuantity, int balance, int virtualCurrencyQuantityRequiredForCheapestItem);

        public void onIncentivizedAdProviderReady(IncentivizedAdProvider incentivizedAdProvider);

        public void onIncentivizedAdProviderFailed(IncentivizedAdProvider incentivizedAdProvider);

    }

}
