/*
 * Factory that returns a new, separate SimpleSourceTarget on each call.
 */
package com.cydero.substate;

public class SimpleNewSourceTargetSource<T> extends AbstractNewSourceTargetSource<T> {

    private static final String TAG = SimpleNewSourceTargetSource.class.getCanonicalName();

    @Override
    public SourceTarget<T> get() {
        return new SimpleSourceTarget<T>();
    }
}
