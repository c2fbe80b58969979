package com.cydero.robotilities;

import android.util.Log;

public class ClassUtils {

    private static final String TAG = ClassUtils.class.getCanonicalName();

    /**
     * A new instance made through the class's no-argument constructor, or null when it cannot be
     * made (no such constructor, abstract class, or the constructor throws).
     */
    public static <T> T createInstance(Class<? extends T> clazz) {
        try {
            // getDeclaredConstructor also finds a private constructor, but newInstance then throws
            // an access exception, so null comes back.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Cannot create an instance of " + clazz, e);
            return null;
        }
    }
}
