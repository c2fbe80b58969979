package com.cydero.functional;

import com.android.internal.util.Predicate;

public class BoundaryRefinement {
  public static class Boundary {
    public final float lesserValue;
    public final float greaterValue;

    public Boundary(float lesserValue, float greaterValue) {
      this.lesserValue = lesserValue;
      this.greaterValue = greaterValue;
    }
  }

  /**
   * Bisects toward the point where the predicate flips. If it holds at lesserValue, the upper edge
   * is searched; otherwise the ends are swapped and the lower edge is searched. Each iteration
   * halves the interval, so 10 iterations shrink a width of 1.0 to about 0.001.
   */
  public static Boundary refineBoundaryWithFloatPredicate(Predicate<Float> floatPredicate, float lesserValue, float greaterValue, int numberOfIterations) {
    boolean predicateResultForLowerBound = floatPredicate.apply(lesserValue);
    return predicateResultForLowerBound
        ? refineUpperBoundWithFloatPredicate(floatPredicate, lesserValue, greaterValue, numberOfIterations)
        : refineLowerBoundWithFloatPredicate(floatPredicate, greaterValue, lesserValue, numberOfIterations);
  }

  /**
   * Keeps interiorPoint passing and exteriorPoint failing; returns (last passing, first failing).
   * With zero iterations the inputs come back unchanged.
   */
  public static Boundary refineUpperBoundWithFloatPredicate(Predicate<Float> floatPredicate, float interiorPoint, float exteriorPoint, int numberOfIterations) {
    // Search the interior region for the highest predicate passing point
    for (int i = 0; i < numberOfIterations; ++i) {
      float testPoint = 0.5f * (interiorPoint + exteriorPoint);
      boolean predicateResultForTestPoint = floatPredicate.apply(testPoint);

      if (predicateResultForTestPoint) {
        // Use the second half of the interval
        interiorPoint = testPoint;
      } else {
        // Use the first half of the interval
        exteriorPoint = testPoint;
      }
    }

    // When exteriorPoint lies below interiorPoint, the fields come out in the opposite order to
    // their names.
    return new Boundary(interiorPoint, exteriorPoint);
  }

  public static Boundary refineLowerBoundWithFloatPredicate(Predicate<Float> floatPredicate, float interiorPoint, float exteriorPoint, int numberOfIterations) {
    // Search the interior region for the lowest predicate passing point
    for (int i = 0; i < numberOfIterations; ++i) {
      float testPoint = 0.5f * (interiorPoint + exteriorPoint);
      boolean predicateResultForTestPoint = floatPredicate.apply(testPoint);

      if (predicateResultForTestPoint) {
        // Use the first half of the interval
        interiorPoint = testPoint;
      } else {
        // Use the second half of the interval
        exteriorPoint = testPoint;
      }
    }

    // Arguments come in swapped here, so the result is (failing point, passing point).
    return new Boundary(exteriorPoint, interiorPoint);
  }
}
