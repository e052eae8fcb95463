package app.logging;

/**
 * The app's logger. Messages go to the b.a.a_2 logger, whose planted tree decides what is written.
 */
public class Logger {

    public static void debug(String message, Object... args) {
        b.a.a_2.b(message, args);
    }

    public static void log(String message, Object... args) {
        b.a.a_2.a(message, args);
    }

    public static void error(Throwable t) {
        b.a.a_2.c(t);
    }
}
