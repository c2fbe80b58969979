/*
 * Indirect map whose default entries come from a lazily created SimpleNewSourceTargetSource.
 */
package com.cydero.substate;

import org.jetbrains.annotations.NotNull;

public class SimpleIndirectMap<T> extends AbstractIndirectMap<T> {

    private static final String TAG = SimpleIndirectMap.class.getCanonicalName();

    private AbstractNewSourceTargetSource<T> abstractNewSourceTargetSource;

    @Override
    public
    @NotNull
    AbstractNewSourceTargetSource<T> getAbstractNewSourceTargetSource() {
        // The factory is created once per map, so all of a map's default entries come from one
        // factory.
        if (abstractNewSourceTargetSource == null) abstractNewSourceTargetSource = new SimpleNewSourceTargetSource<T>();
        return abstractNewSourceTargetSource;
    }
}
