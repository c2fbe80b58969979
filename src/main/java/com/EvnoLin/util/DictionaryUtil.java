package com.EvnoLin.util;

import android.os.Bundle;

import com.cydero.json.Deserializer;

import java.util.Map;

/**
 * JSON objects as the game hands them over, turned into a Map or a Bundle. Both give null for a
 * string that is not a JSON object.
 */
public class DictionaryUtil {

    public static Map<String, Object> jsonStringToMap(String jsonString) {
        return Deserializer.dictionaryFromJsonString(jsonString);
    }

    /**
     * Numbers, booleans and strings keep their type; any other value is put as its string form.
     */
    public static Bundle jsonStringToBundle(String jsonString) {
        Map<String, Object> map = jsonStringToMap(jsonString);
        if (map == null)
            return null;

        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value fails every instanceof test and is put as the string "null". Floats and
            // nested objects or arrays are also put as their string form.
            if (value instanceof Integer)
                bundle.putInt(key, (Integer) value);
            else if (value instanceof Long)
                bundle.putLong(key, (Long) value);
            else if (value instanceof Double)
                bundle.putDouble(key, (Double) value);
            else if (value instanceof Boolean)
                bundle.putBoolean(key, (Boolean) value);
            else
                bundle.putString(key, String.valueOf(value));
        }
        // An empty JSON object gives an empty Bundle, not null.
        return bundle;
    }
}
