/*
 * Declares a value that exposes an identification tag, plus shared function objects for reading
 * that tag and for building predicates that test a tag against a given value. The third constant
 * is built by FP.composeFunctions from the first two.
 */
package com.cydero.functional;

import com.android.internal.util.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * A value carrying an identification (tag), with functions for reading the tag
 * and for building predicates that compare tags.
 */
public interface Identifiable<T>
{
  public static final GetIdentificationFunction GET_IDENTIFICATION_FUNCTION = new GetIdentificationFunction();
  public static final IdentificationEqualsValuePredicateFunction IDENTIFICATION_EQUALS_VALUE_PREDICATE_FUNCTION = new IdentificationEqualsValuePredicateFunction();
  public static final Function</*From*/Identifiable, /*To*/Predicate<Identifiable>> IDENTIFICATION_EQUALS_IDENTIFICATION_PREDICATE_FUNCITON =
      FP.composeFunctions(IDENTIFICATION_EQUALS_VALUE_PREDICATE_FUNCTION, GET_IDENTIFICATION_FUNCTION);

  public static class GetIdentificationFunction<T>
  implements
    Function<Identifiable<T>, T>
  {
    @NotNull
    @Override
    public T evaluate(@NotNull Identifiable<T> o) {
      return o.getIdentification();
    }
  }

  public static class IdentificationEqualsValuePredicateFunction<T>
    implements
      Function<T, Predicate<Identifiable<T>>>
  {
    @NotNull
    @Override
    public Predicate<Identifiable<T>> evaluate(@NotNull final T t) {
      return new Predicate<Identifiable<T>>() {
        @Override
        public boolean apply(Identifiable<T> tIdentifiable) {
          // equals is called on the tested value's tag with t as its argument, so a null tag
          // throws NullPointerException.
          return tIdentifiable.getIdentification().equals(t);
        }
      };
    }
  }

  /**
   * returns the tag associated with this value
   */
  T getIdentification();
}
