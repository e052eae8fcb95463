package com.selbevan.app;

import android.util.Log;

public class LoggerProvider {
    private static b.a.a_2.a_3 logger;

    /**
     * Created on the first call and reused afterwards.
     */
    public static b.a.a_2.a_3 getLogger() {
        if (logger == null) {
            logger = new FilteringLogger();
        }
        return logger;
    }

    // Drops verbose, debug and info messages and hands the rest on.
    private static class FilteringLogger extends b.a.a_2.a_3 {
        @Override
        protected void a(int priority, String tag, String message, Throwable t) {
            switch (priority) {
                case Log.VERBOSE:
                case Log.DEBUG:
                case Log.INFO:
                    return;
                default:
                    // Warnings, errors and assert-level messages reach log, which discards them,
                    // so nothing is written in the end.
                    LoggerProvider.log(priority, tag, message, t);
                    break;
            }
        }
    }

    // Discards the message.
    private static void log(int priority, String tag, String message, Throwable t) {
    }
}
