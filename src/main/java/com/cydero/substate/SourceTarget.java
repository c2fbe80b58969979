/*
 * Value holder that can be both read and written.
 */
package com.cydero.substate;

public abstract class SourceTarget<T> implements Source<T>, Target<T> {
}
