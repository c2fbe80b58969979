package com.cydero.substate;

/**
 * Factory producing a fresh source target for each new id in an indirect map.
 */
public abstract class AbstractNewSourceTargetSource<T> implements Source<SourceTarget<T>> {

    private static final String TAG = AbstractNewSourceTargetSource.class.getCanonicalName();

}
