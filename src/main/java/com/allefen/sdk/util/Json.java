/*
 * One Gson, built once and shared by every caller.
 */
package com.allefen.sdk.util;

import com.google.gson.Gson;

/**
 * The SDK's shared Gson.
 */
public class Json {
    private static final Gson gson = new Gson();

    public static Gson gson() {
        return gson;
    }
}
