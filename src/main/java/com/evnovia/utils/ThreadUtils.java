package com.evnovia.utils;

import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

/**
 * Runs work on the main thread.
 */
public class ThreadUtils {
    private static Handler mainHandler;

    public static void init() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it. The description names
     * the work in the log when it fails.
     */
    public static void runOnMainThread(String description, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run(description, runnable);
        } else {
            mainHandler.post(() -> run(description, runnable));
        }
    }

    private static void run(String description, Runnable runnable) {
        try {
            runnable.run();
        } catch (RuntimeException e) {
            Timber.e("%s failed: %s", description, e);
            throw e;
        }
    }
}
