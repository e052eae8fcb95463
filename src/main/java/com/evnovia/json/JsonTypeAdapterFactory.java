/*
 * Gson factory for org.json types. create returns null for every other raw type, so Gson keeps
 * looking for an adapter. For JSONObject or JSONArray it returns an adapter that round-trips
 * through text. Writing reparses value.toString() with JsonParser and streams the tree. Reading
 * parses a tree and feeds its text to the org.json constructor chosen by the raw type.
 */
package com.evnovia.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Writes and reads org.json's JSONObject and JSONArray as the JSON they hold; every other type is
 * left to Gson.
 */
public class JsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Raw types are compared exactly, so a subclass of JSONObject or JSONArray falls through
        // to Gson's other adapters.
        if (rawType != JSONObject.class && rawType != JSONArray.class) {
            return null;
        }
        return (TypeAdapter<T>) new TypeAdapter<Object>() {
            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    // A JSONObject holding {"a":1} is written as that JSON object, not as the
                    // fields of the org.json class.
                    Streams.write(JsonParser.parseString(value.toString()), out);
                }
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                JsonElement element = JsonParser.parseReader(in);
                // A JSON null becomes Java null instead of an empty object or array.
                if (element.isJsonNull()) {
                    return null;
                }
                try {
                    return rawType == JSONObject.class
                            ? new JSONObject(element.toString())
                            : new JSONArray(element.toString());
                } catch (JSONException e) {
                    // Wraps the org.json failure as the IOException that read may throw; for
                    // example, an array arriving for a JSONObject field fails here.
                    throw new IOException(e);
                }
            }
        };
    }
}
