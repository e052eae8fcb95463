package com.allefen.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's threads: execute and executeDelayed run in the background, runOnUiThread and
 * postDelayed on the main thread. Each task is named by a tag and a description for the log.
 */
public class TaskManager {
    private static final String LOG_TAG = TaskManager.class.getName();

    private static ScheduledExecutorService background;
    private static Handler uiHandler;

    /** The result of a task: whether it succeeded, its data and a message. */
    public interface Callback2<T> {
        void execute(boolean result, T data, String message);
    }

    public static synchronized void initialize() {
        if (background == null) {
            background = Executors.newSingleThreadScheduledExecutor();
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static synchronized boolean isInitialized() {
        return background != null;
    }

    public static void execute(String tag, String description, Runnable task) {
        executeDelayed(tag, description, task, 0L);
    }

    public static void executeDelayed(String tag, String description, Runnable task, long delayMillis) {
        initialize();
        background.schedule(() -> runTask(tag, description, task), delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs the task at once on the calling thread, logging a failure instead of throwing it. */
    public static void runTask(String tag, String description, Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            Logger.errorWithThrowable(tag, description, e);
        }
    }

    public static void runOnUiThread(String tag, String description, Runnable task) {
        if (isUiThread()) {
            runTask(tag, description, task);
        } else {
            postDelayed(tag, description, task, 0L);
        }
    }

    public static void postDelayed(String tag, String description, Runnable task, long delayMillis) {
        initialize();
        uiHandler.postDelayed(() -> runTask(tag, description, task), delayMillis);
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
