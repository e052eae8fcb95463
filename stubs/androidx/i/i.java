package androidx.i;

import android.database.sqlite.SQLiteProgram;

/**
 * Stand-in for the persistence library's query, known under this shrunk name: SQL text with
 * positional arguments, bound when {@link f#query} runs it.
 */
public class i {
    private final String sql;
    private final Object[] args;

    private i(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount + 1];
    }

    public static i a(String sql, int argCount) {
        return new i(sql, argCount);
    }

    /** Binds null. */
    public void a(int index) {
        args[index] = null;
    }

    public void a(int index, String value) {
        args[index] = value;
    }

    /** Releases the query; its arguments are cleared. */
    public void a() {
        java.util.Arrays.fill(args, null);
    }

    String getSql() {
        return sql;
    }

    void bindTo(SQLiteProgram program) {
        for (int index = 1; index < args.length; index++) {
            if (args[index] == null) {
                program.bindNull(index);
            } else {
                program.bindString(index, (String) args[index]);
            }
        }
    }
}
