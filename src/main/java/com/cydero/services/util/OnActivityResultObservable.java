/*
 * Lets a callback be registered for the results of one request code.
 */
package com.cydero.services.util;

public interface OnActivityResultObservable {
    void registerOnActivityResultListener(int requestCode, OnActivityResultListener onActivityResultListener);
}
