/*
 * Supplies a value on demand; each call may return a different one.
 */
package com.cydero.substate;

public interface Source<T> {
    T get();
}
