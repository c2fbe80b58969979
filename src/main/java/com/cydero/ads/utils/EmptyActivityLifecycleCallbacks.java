package com.cydero.ads.utils;

import com.cydero.robotilities.BaseActivityLifecycleCallbacks;

/**
 * The ads library's name for the no-op ActivityLifecycleCallbacks.
 */
public class EmptyActivityLifecycleCallbacks extends BaseActivityLifecycleCallbacks {
}
