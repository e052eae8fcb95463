package com.selbevan.app;

import android.util.Log;

import timber.log.Timber;

public class LoggerProvider {
    private static Timber.Tree logger;

    /**
     * Created on the first call and reused afterwards.
     */
    public static Timber.Tree getLogger() {
        if (logger == null) {
            logger = new FilteringLogger();
        }
        return logger;
    }

    // Drops verbose, debug and info messages and hands the rest on.
    private static class FilteringLogger extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            switch (priority) {
                case Log.VERBOSE:
                case Log.DEBUG:
                case Log.INFO:
                    return;
                default:
                    // Warnings, errors and assert-level messages are written by log.
                    LoggerProvider.log(priority, tag, message, t);
                    break;
            }
        }
    }

    // Writes the message to the Android log, with the throwable's stack trace when there is one.
    private static void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag, t == null ? message : message + "\n" + Log.getStackTraceString(t));
    }
}
