package com.cydero.functional;

/**
 * A {@link BinaryOperator} over two values of the same type that results in a
 * {@link com.cydero.functional.LeftRight} telling which of the two is chosen.
 */
public abstract class BinaryChoice<T> extends BinaryOperator<T, T, LeftRight> {
  // Only inheritable
}
