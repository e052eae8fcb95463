package b.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an outside logging library known to the app only under this shrunk name: messages
 * are formatted and handed to every planted tree, which decides what to write.
 */
public final class a_2 {
    private static final List<a_3> trees = new ArrayList<>();

    /** Plants a tree that receives every message from now on. */
    public static synchronized void a(a_3 tree) {
        trees.add(tree);
    }

    /** Info. */
    public static void a(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    /** Debug. */
    public static void b(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    /** Info, with the throwable's own message. */
    public static void a(Throwable t) {
        log(Log.INFO, t, null);
    }

    /** Error. */
    public static void c(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    /** Error, with the throwable's own message. */
    public static void c(Throwable t) {
        log(Log.ERROR, t, null);
    }

    private static synchronized void log(int priority, Throwable t, String message, Object... args) {
        String text = message == null ? String.valueOf(t)
                : args == null || args.length == 0 ? message : String.format(message, args);
        for (a_3 tree : trees) {
            tree.a(priority, null, text, t);
        }
    }

    /** A receiver of log messages. */
    public abstract static class a_3 {
        protected abstract void a(int priority, String tag, String message, Throwable t);
    }
}
