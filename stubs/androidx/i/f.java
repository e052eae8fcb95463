package androidx.i;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

/**
 * Stand-in for the persistence library's database base class, known under this shrunk name: one
 * SQLite file opened with Android's own {@link SQLiteOpenHelper}. A subclass named after its
 * database class plus "_Impl" creates the tables and is what the builder {@link a_2} builds.
 */
public abstract class f {
    private SQLiteOpenHelper openHelper;
    private boolean allowMainThreadQueries;

    /** Creates the tables of a new database file. */
    protected abstract void createAllTables(SQLiteDatabase db);

    private SQLiteDatabase db() {
        if (!allowMainThreadQueries && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot access database on the main thread");
        }
        return openHelper.getWritableDatabase();
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    public Cursor query(i query) {
        return db().rawQueryWithFactory((database, driver, editTable, sqLiteQuery) -> {
            query.bindTo(sqLiteQuery);
            return new android.database.sqlite.SQLiteCursor(driver, editTable, sqLiteQuery);
        }, query.getSql(), null, null);
    }

    androidx.j.a.f compileStatement(String sql) {
        return new androidx.j.a.f(db().compileStatement(sql));
    }

    /** Builds a database of class T stored in the file of the given name. */
    public static class a_2<T extends f> {
        private final Context context;
        private final Class<T> klass;
        private final String name;
        private boolean allowMainThreadQueries;

        a_2(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /** Allows queries on the main thread. */
        public a_2<T> a() {
            allowMainThreadQueries = true;
            return this;
        }

        public T c() {
            T database;
            try {
                database = klass.cast(Class.forName(klass.getName() + "_Impl").getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + klass.getName(), e);
            }
            f base = database;
            base.allowMainThreadQueries = allowMainThreadQueries;
            base.openHelper = new SQLiteOpenHelper(context, name, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    base.createAllTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            return database;
        }
    }
}
