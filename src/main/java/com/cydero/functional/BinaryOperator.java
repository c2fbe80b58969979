package com.cydero.functional;

import org.jetbrains.annotations.NotNull;

/**
 * A value of this type is a {@link Function} from a value (the "left"
 * parameter) to a {@link Function} from another that results in some third type.
 *
 * If you're Java brain is spinning, this is a way to express an n-ary function as a
 * {@link Function} composed with another {@link Function}.  Let's call this "currying".
 *
 * @param <T> The domain of a first parameter to the function
 * @param <U> The domain of a second parameter to the function
 * @param <V> The type of the result of the function.
 */
public abstract class BinaryOperator<T, U, V> implements Function<T, Function<U, V>> {
  @Override
  public Function<U, V> evaluate(final T t) {
    return new Function<U, V>() {
      @Override
      public V evaluate(U u) {
        return BinaryOperator.this.evaluate(t, u);
      }
    };
  }

  /**
   * Apply this operator with a given value on the right (second parameter)
   */
  public Function<T, V> rightSlice(final U u) {
    return new Function<T, V>() {
      @Override
      public V evaluate(T t) {
        return BinaryOperator.this.evaluate(t, u);
      }
    };
  }

  @NotNull
  public abstract V evaluate(@NotNull T t, @NotNull U u);
}
