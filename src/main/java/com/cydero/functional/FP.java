package com.cydero.functional;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small functional helpers over collections and arrays.
 */
public class FP {

    /**
     * The first element the predicate holds for, or null when there is none.
     */
    public static <T> T find(Predicate<? super T> predicate, Collection<? extends T> collection) {
        // A null element that the predicate accepts comes back as null, just as no match does.
        for (T t : collection) {
            if (predicate.apply(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Same rule as the collection form: the first match, or null when there is none.
     */
    public static <T> T find(Predicate<? super T> predicate, T[] array) {
        for (T t : array) {
            if (predicate.apply(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * The function's results, in the collection's iteration order.
     */
    public static <T, U> List<U> map(Function<? super T, ? extends U> function, Collection<? extends T> collection) {
        List<U> result = new ArrayList<>(collection.size());
        for (T t : collection) {
            result.add(function.evaluate(t));
        }
        return result;
    }

    /**
     * Maps each element's image under the function back to the element; a later element with the
     * same image replaces an earlier one.
     */
    public static <T, K> Map<K, T> flatInverseImage(Function<? super T, ? extends K> function, Collection<? extends T> collection) {
        // The result has no order, and an element whose image is null is kept under the null key.
        Map<K, T> result = new HashMap<>();
        for (T t : collection) {
            result.put(function.evaluate(t), t);
        }
        return result;
    }

    /**
     * g after f: evaluates f, then g on its result.
     */
    public static <T, U, V> Function<T, V> composeFunctions(final Function<? super U, ? extends V> g, final Function<? super T, ? extends U> f) {
        return new Function<T, V>() {
            @Override
            public V evaluate(T t) {
                // f runs on every evaluation, and nothing is cached: composeFunctions(g,
                // f).evaluate(x) is g(f(x)).
                return g.evaluate(f.evaluate(t));
            }
        };
    }
}
