package com.cydero.json;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class Deserializer {

    private static final String TAG = Deserializer.class.getCanonicalName();

    // Convert a JSON array or object to the appropriate collection type.

    // Returns null if the string cannot be parsed.
    @Nullable
    public static Map<String, Object> dictionaryFromJsonString(@NotNull String jsonString) {
        // Stays null if parsing or conversion throws; the error is logged and not rethrown.
        Map<String, Object> map = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            map = dictionaryFromJSONObject(jsonObject);
        } catch(Exception e) {
            Log.e(TAG, "Error in dictionaryFromJsonString" + e.toString());
        }

        return map;
    }

    // Returns a map containing the deserialized JSON object, with deserialized objects for keys with values that are JSONObjects or JSONArrays.
    // Keys that fail to deserialize are skipped.

    @Nullable
    private static Map<String, Object> dictionaryFromJSONObject(@NotNull JSONObject jsonObject) {
        // Iteration order follows the JSONObject keys, but the HashMap result keeps no order.
        Iterator<String> keyIterator = jsonObject.keys();
        Map<String, Object> result = new HashMap<>();

        while(keyIterator.hasNext()) {
            String keyString = keyIterator.next();
            try {
                // A failing key is logged and left out, so the map can hold fewer entries than the
                // object.
                Object objectForKey = jsonObject.get(keyString);
                Object objectifiedObject = objectify(objectForKey);
                result.put(keyString, objectifiedObject);
            } catch (Exception e) {
                Log.e(TAG, "Error in dictionaryFromJSONObject: " + e.toString());
            }

        }

        return result;
    }

    // Returns a list containing the deserialized JSON array, with deserialized objects for elements that are JSONObjects or JSONArrays.
    // Elements that fail to deserialize are skipped.

    @Nullable
    private static List<Object> listFromJSONArray(@NotNull JSONArray jsonArray) {

        int jsonArrayLength = jsonArray.length();
        // The capacity is only a hint; a skipped element shortens the list and shifts later
        // indexes down.
        List<Object> result = new ArrayList<>(jsonArray.length());

        for(int index = 0; index < jsonArrayLength; index++) {
            try {
                Object object = jsonArray.get(index);
                Object objectifiedObject = objectify(object);
                result.add(objectifiedObject);
            } catch (Exception e) {
                Log.e(TAG, "Error in listFromJSONArray: " + e.toString());
            }
        }

        return result;
    }

    // If object is a JSONObject or JSONArray, returns a deserialized object, else returns original object.

    @Nullable
    private static Object objectify(Object object) {

        // Nested objects and arrays are converted recursively, so depth follows the JSON nesting.
        // Other values, including JSONObject.NULL, are returned as they are.
        if(object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)object;
            object = dictionaryFromJSONObject(jsonObject);

        } else if (object instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray)object;
            object = listFromJSONArray(jsonArray);

        }

        return object;
    }

}
