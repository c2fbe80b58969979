// Stand-in for the platform's hidden com.android.internal.util.Predicate, which the API jar leaves out.
package com.android.internal.util;

/**
 * A predicate over values of type T.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
