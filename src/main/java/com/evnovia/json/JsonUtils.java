/*
 * Static JSON helpers: one shared Gson built with complex map key serialization and a custom type
 * adapter factory, plus a key-by-key merge of org.json objects.
 */
package com.evnovia.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json helper methods
 */
public class JsonUtils {

    /**
     * enableComplexMapKeySerialization writes maps whose keys are objects as arrays of key-value
     * pairs instead of using each key's toString.
     */
    private static final Gson gson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .registerTypeAdapterFactory(new JsonTypeAdapterFactory())
            .create();

    public static Gson getGson() {
        return gson;
    }

    /**
     * Merge multiple JSONObjects into single JSONObject.
     *
     * @param objects objects to merge.
     * @return {@link JSONObject}
     */
    public static JSONObject merge(JSONObject... objects) throws JSONException {
        // Later objects win because put overwrites existing keys: merging {a:1} then {a:2,b:3}
        // gives {a:2,b:3}. With no arguments, the result is an empty object.
        JSONObject jsonObject = new JSONObject();
        for (JSONObject obj : objects) {
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                jsonObject.put(key, obj.get(key));
            }
        }
        return jsonObject;
    }
}
