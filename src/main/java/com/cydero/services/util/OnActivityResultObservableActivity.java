/*
 * Base activity that hands each result to the callback registered for its request code; results
 * with no registered callback are dropped.
 */
package com.cydero.services.util;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class OnActivityResultObservableActivity extends Activity implements OnActivityResultObservable {
    private SparseArray<OnActivityResultListener> registeredListeners = new SparseArray<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultListener listener = registeredListeners.get(requestCode);
        if (listener != null) {
            listener.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void registerOnActivityResultListener(int requestCode, OnActivityResultListener onActivityResultListener) {
        // Registering again for the same code replaces the earlier listener; nothing here removes
        // listeners.
        registeredListeners.put(requestCode, onActivityResultListener);
    }
}
