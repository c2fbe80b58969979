package com.cydero.substate;

/**
 * Holds one value: get returns what set last stored, null before the first set.
 */
public class SimpleSourceTarget<T> extends SourceTarget<T> {

    private T t;

    @Override
    public T get() {
        return t;
    }

    @Override
    public void set(T t) {
        // Null may be stored, and get then gives null, as it does before the first set.
        this.t = t;
    }
}
