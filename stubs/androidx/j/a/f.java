package androidx.j.a;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for the persistence library's compiled statement, known under this shrunk name: binds
 * parameters by position and runs over Android's own {@link SQLiteStatement}.
 */
public class f {
    private final SQLiteStatement statement;

    public f(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** Binds null. */
    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** Runs the statement and returns the number of rows it changed. */
    public int a() {
        return statement.executeUpdateDelete();
    }
}
