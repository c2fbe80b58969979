/*
 * Receives a written value; each implementation decides whether to keep it.
 */
package com.cydero.substate;

public interface Target<T> {
    void set(T t);
}
