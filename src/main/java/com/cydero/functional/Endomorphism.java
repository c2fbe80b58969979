package com.cydero.functional;

/**
 * A trivial marker interface for a {@link Function} whose
 * domain and codomain match.
 *
 * Note that it also makes composing maps a little easier.
 *
 * @param <T> The domain and codomain type
 */
public interface Endomorphism<T> extends Function<T, T> {
  // Only inherit semantics.
}
