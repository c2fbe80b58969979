/*
 * Launches an intent carried in its own extras for a result, then hands that result to the
 * registered listeners and finishes. When the launched activity returns, Android calls onStart
 * again, and the static counter turns that second start into a no-op so the wrapped intent is not
 * launched twice. onActivityResult resets the counter and clears the listeners, so each instance
 * forwards at most one result.
 */
package com.cydero.ads.networks.fyber;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

public class FyberTransientActivity extends Activity {
    /**
     * Both extra keys are prefixed with the canonical class name, which keeps them from clashing
     * with other extras on the same intent.
     */
    public static final String INTENT_EXTRA = FyberTransientActivity.class.getCanonicalName() + ".intent_extra";
    public static final String REQUEST_CODE_EXTRA = FyberTransientActivity.class.getCanonicalName() + ".request_code_extra";
    // Counts onStart calls; the wrapped intent is launched only on the first of each pair.
    public static int activations = 0;
    /**
     * A HashSet, so a listener registered twice is stored and called once.
     */
    private Set<PreferenceManager.OnActivityResultListener> listeners = new HashSet<>();

    @Override
    protected void onStart() {
        super.onStart();
        //Ensure we only activate the click once.
        if (++activations == 2) {
            // Resetting here lets the next pair of starts launch the wrapped intent again.
            activations = 0;
            return;
        }
        // An empty RelativeLayout is set as the content view.
        setContentView(new RelativeLayout(this));
        Intent wrappedIntent = getIntent().getParcelableExtra(INTENT_EXTRA);
        // The request code falls back to 1 when the extra is absent.
        int code = getIntent().getIntExtra(REQUEST_CODE_EXTRA, 1);
        startActivityForResult(wrappedIntent, code);
    }

    public void registerOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        this.listeners.add(listener);
    }

    public void unregisterOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        listeners.clear();
        // The counter is static and shared by every instance, so it is zeroed before finishing.
        activations = 0;
        this.finish();
    }
}
