/*
 * Keeps keywords in eight maps, one per value type, and persists the whole store as Gson JSON
 * under a single SharedPreferences entry. getStore reads that entry, rebuilds the maps from it or
 * starts empty, and attaches the preferences; every put then updates one map and rewrites the full
 * JSON through save. Keys live per type, so the same key can hold an int and a string at once.
 */
package com.cydero.ads.utils.keywords;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class KeywordStoreImpl implements KeywordStore {

    /**
     * Used both as the preferences file name and as the key of the one entry holding the JSON.
     */
    private static final String SHARED_PREFERENCES_KEY = KeywordStoreImpl.class.getName() + "-shared.preferences.key";

    SharedPreferences preferences;

    @Expose
    final Map<String, String[]> stringArrayMap;

    @Expose
    final Map<String, Integer> intMap;

    @Expose
    final Map<String, Boolean> boolMap;

    @Expose
    final Map<String, String> stringMap;

    @Expose
    final Map<String, int[]> intArrayMap;

    @Expose
    final Map<String, boolean[]> boolArrayMap;

    @Expose
    final Map<String, long[]> longArrayMap;

    @Expose
    final Map<String, Long> longMap;

    private static Gson gson;

    /**
     * Private, so instances come only from fromString inside this class.
     */
    private KeywordStoreImpl() {
        stringArrayMap = new HashMap<>();
        intMap = new HashMap<>();
        boolMap = new HashMap<>();
        stringMap = new HashMap<>();
        intArrayMap = new HashMap<>();
        boolArrayMap = new HashMap<>();
        longArrayMap = new HashMap<>();
        longMap = new HashMap<>();
    }

    @Override
    public void put(String key, boolean data) {
        // Every put stores into its type's map and then rewrites the complete JSON, so each write
        // costs as much as the whole store.
        boolMap.put(key, data);
        save();
    }

    @Override
    public void put(String key, int data) {
        intMap.put(key, data);
        save();
    }

    @Override
    public void put(String key, long data) {
        longMap.put(key, data);
        save();
    }

    @Override
    public void put(String key, String data) {
        stringMap.put(key, data);
        save();
    }

    @Override
    public void put(String key, boolean[] data) {
        boolArrayMap.put(key, data);
        save();
    }

    @Override
    public void put(String key, int[] data) {
        intArrayMap.put(key, data);
        save();
    }

    @Override
    public void put(String key, long[] data) {
        longArrayMap.put(key, data);
        save();
    }

    @Override
    public void put(String key, String[] data) {
        stringArrayMap.put(key, data);
        save();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean result = boolMap.get(key);
        // Scalar getters fall back to the default only when the key is absent from this type's
        // map; the object getters return null then.
        return result != null ? result : defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Integer result = intMap.get(key);
        return result != null ? result : defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Long result = longMap.get(key);
        return result != null ? result : defaultValue;
    }

    @Override
    public String getString(String key) {
        return stringMap.get(key);
    }

    @Override
    public boolean[] getBooleanArray(String key) {
        return boolArrayMap.get(key);
    }

    @Override
    public int[] getIntArray(String key) {
        return intArrayMap.get(key);
    }

    @Override
    public long[] getLongArray(String key) {
        return longArrayMap.get(key);
    }

    @Override
    public String[] getStringArray(String key) {
        return stringArrayMap.get(key);
    }

    @Override
    public String toMopubString() {
        // Only int, long, boolean and string maps appear, in that order, as key:value joined by
        // commas; arrays are left out and order inside each group follows HashMap iteration.
        // Example: intMap {age=3} and boolMap {paid=true} give "age:3,paid:true". A key in two
        // maps appears twice; no scalars give an empty string.
        List<String> keyValuePairStringList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : intMap.entrySet()) {
            keyValuePairStringList.add(String.format("%s:%d", entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, Long> entry : longMap.entrySet()) {
            keyValuePairStringList.add(String.format("%s:%d", entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, Boolean> entry : boolMap.entrySet()) {
            keyValuePairStringList.add(String.format("%s:%b", entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            keyValuePairStringList.add(String.format("%s:%s", entry.getKey(), entry.getValue()));
        }
        return TextUtils.join(",", keyValuePairStringList);
    }

    private void save() {
        // toString is the Gson JSON of the @Expose maps, so changing toString changes the stored
        // format.
        String keywordsAsString = toString();
        preferences.edit()
                .putString(SHARED_PREFERENCES_KEY, keywordsAsString)
                .apply();
    }

    private void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static KeywordStore getStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Null when nothing has been saved yet, which fromString turns into an empty store.
        String keywordsAsString = sharedPreferences.getString(SHARED_PREFERENCES_KEY, null);
        KeywordStoreImpl keywordStore = fromString(keywordsAsString);
        keywordStore.setPreferences(sharedPreferences);
        return keywordStore;
    }

    private static KeywordStoreImpl fromString(@Nullable String keywordsAsString) {
        KeywordStoreImpl result;
        // Stored JSON is the output of toString, so reading it back restores the exposed maps.
        if (keywordsAsString == null) {
            result = new KeywordStoreImpl();
        } else {
            Gson gson = getGson();
            result = gson.fromJson(keywordsAsString, KeywordStoreImpl.class);
        }
        return result;
    }

    private static Gson getGson() {
        if (gson == null) {
            // Built lazily once and shared; the Expose filter keeps preferences out of the JSON.
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    }

    @Override
    public String toString() {
        return getGson().toJson(this);
    }

}
