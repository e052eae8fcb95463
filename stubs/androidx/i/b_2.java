package androidx.i;

/**
 * Stand-in for the persistence library's deletion or update adapter, known under this shrunk
 * name: a shared statement for entities of type T.
 */
public abstract class b_2<T> extends j {

    public b_2(f database) {
        super(database);
    }
}
