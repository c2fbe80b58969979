package com.cydero.functional;

import com.android.internal.util.Predicate;

/**
 * A partial function represents a {@link com.cydero.functional.Function Function} composed with
 * its domain restriction.  The domain restriction is a {@link com.android.internal.util.Predicate Predicate}
 * that can be {@link com.android.internal.util.Predicate#apply applied} to values in its {@link com.cydero.functional.Function Function's}
 * domain to resolve the result.
 *
 *
 * @param <T> The domain type of the Function composed and domain of the Predicate composed.
 * @param <U> The codomain of the Function composed
 */
public interface PartialFunction<T, U> extends
  Predicate<T>,
  Function<T, U>
{

}
