package androidx.i;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the persistence library's shared statement, known under this shrunk name: the
 * statement of {@link #createQuery()} is compiled once and lent to one caller at a time; a caller
 * that finds it lent gets a fresh one.
 */
public abstract class j {
    private final f database;
    private final AtomicBoolean lent = new AtomicBoolean(false);
    private androidx.j.a.f statement;

    public j(f database) {
        this.database = database;
    }

    public abstract String createQuery();

    public androidx.j.a.f acquire() {
        if (lent.compareAndSet(false, true)) {
            if (statement == null) {
                statement = database.compileStatement(createQuery());
            }
            return statement;
        }
        return database.compileStatement(createQuery());
    }

    public void release(androidx.j.a.f released) {
        if (released == statement) {
            lent.set(false);
        }
    }
}
