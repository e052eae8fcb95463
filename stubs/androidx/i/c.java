package androidx.i;

/**
 * Stand-in for the persistence library's insertion adapter, known under this shrunk name: binds
 * an entity to the insert statement of {@link #createQuery()} and runs it.
 */
public abstract class c<T> extends j {

    public c(f database) {
        super(database);
    }

    public abstract void bind(androidx.j.a.f statement, T entity);

    public final void insert(T entity) {
        androidx.j.a.f statement = acquire();
        try {
            bind(statement, entity);
            statement.a();
        } finally {
            release(statement);
        }
    }
}
