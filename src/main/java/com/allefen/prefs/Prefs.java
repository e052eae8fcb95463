package com.allefen.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Typed preferences over one SharedPreferences file. Each value is stored as the JSON of its
 * key's type, written and read with the Gson handed to init.
 */
public class Prefs {
    private static Context context;
    private static Gson gson;
    private static SharedPreferences preferences;

    public static void init(Context context, Gson gson, String fileName, int version) {
        Prefs.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Prefs.gson = gson;
        Prefs.preferences = Prefs.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * An unset Boolean reads as false and an unset number as 0, so callers may unbox it; any
     * other unset type reads as null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(PrefKey<T> key) {
        Class<T> type = key.getType();
        if (type == Boolean.class) {
            return get(key, (T) Boolean.FALSE);
        }
        if (type == Integer.class) {
            return get(key, (T) Integer.valueOf(0));
        }
        if (type == Long.class) {
            return get(key, (T) Long.valueOf(0));
        }
        if (type == Float.class) {
            return get(key, (T) Float.valueOf(0));
        }
        if (type == Double.class) {
            return get(key, (T) Double.valueOf(0));
        }
        return get(key, null);
    }

    public static <T> T get(PrefKey<T> key, T defaultValue) {
        String json = preferences.getString(key.getName(), null);
        if (json == null) {
            return defaultValue;
        }
        T value = gson.fromJson(json, key.getType());
        return value == null ? defaultValue : value;
    }

    public static <T> void put(PrefKey<T> key, T value) {
        preferences.edit().putString(key.getName(), gson.toJson(value, key.getType())).commit();
    }

    public static <T> void remove(PrefKey<T> key) {
        preferences.edit().remove(key.getName()).commit();
    }
}
