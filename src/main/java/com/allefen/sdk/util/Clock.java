package com.allefen.sdk.util;

/**
 * The SDK's source of the current time; tests may pass a subclass where a class takes a Clock.
 */
public class Clock {
    private static final Clock instance = new Clock();

    public static Clock getInstance() {
        return instance;
    }

    protected Clock() {
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
