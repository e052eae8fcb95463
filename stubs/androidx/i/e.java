package androidx.i;

import android.content.Context;

/**
 * Stand-in for the persistence library's entry point, known under this shrunk name.
 */
public class e {
    /** A builder for the database of the given class, stored in the file of the given name. */
    public static <T extends f> f.a_2<T> a(Context context, Class<T> klass, String name) {
        return new f.a_2<>(context, klass, name);
    }
}
