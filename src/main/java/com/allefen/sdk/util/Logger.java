/*
 * Thin static wrappers over android.util.Log: debug, log, warn and error map to Log.d, Log.i,
 * Log.w and Log.e. The throwable variants pass the exception along, so Log prints its stack trace.
 */
package com.allefen.sdk.util;

import android.util.Log;

/**
 * The SDK's logger, written to the Android log under the caller's tag.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Identical to errorWithThrowable; both call Log.e with the throwable.
     */
    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void warnWithThrowable(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
