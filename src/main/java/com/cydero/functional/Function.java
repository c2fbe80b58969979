package com.cydero.functional;

/**
 * In Haskell, roughly
 * <code><pre>
 * type Function a b = ( a -> b )
 * </pre></code>
 *
 * A {@link Function} relates a domain and codomain (or image) that can be
 * thought of as the result type, or carrier in composing a chain
 * of these functions, of the associated function.
 *
 * There should be at most (nearly) 1 evaluation (usefully, 0 if the
 * evaluation runs forever, that is, fails to terminate) for every element
 * of its domain.
 *
 *
 * @param <T> The type of the first (or domain) parameter
 * @param <U> The type of the (codomain) result
 */
public interface Function<T, U> {
  /**
   * Implementations should give at most one result for each input.
   */
  U evaluate(T t);
}
