/*
 * Typed key-value store for keywords: scalar getters take a default for a missing key, string and
 * array getters return whatever is held for it.
 */
package com.cydero.ads.utils.keywords;

public interface KeywordStore {

    void put(String key, boolean data);

    void put(String key, int data);

    void put(String key, long data);

    void put(String key, String data);

    void put(String key, boolean[] data);

    void put(String key, int[] data);

    void put(String key, long[] data);

    void put(String key, String[] data);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key);

    boolean[] getBooleanArray(String key);

    int[] getIntArray(String key);

    long[] getLongArray(String key);

    String[] getStringArray(String key);

    /**
     * Flattens the stored keywords into a single string.
     */
    String toMopubString();
}
