package app.logging;

import timber.log.Timber;

/**
 * The app's logger. Messages go to Timber, whose planted tree decides what is written.
 */
public class Logger {

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }
}
