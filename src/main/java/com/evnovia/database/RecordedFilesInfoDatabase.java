package com.evnovia.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class RecordedFilesInfoDatabase extends RoomDatabase {

    public abstract RecordedFileInfoDao getRecordedFileInfoDao();

    private static RecordedFilesInfoDatabase instance;

    /**
     * Creates or provides already created instance of Database.
     * Provides created instance if already exists else create new one.
     *
     * @param context Application context
     * @return {@link RecordedFilesInfoDatabase}
     */
    public static synchronized RecordedFilesInfoDatabase getInstance(Context context) {
        // Built on the first call only; later calls ignore the context they pass. The data lives
        // in the database named recorded_files_info.
        if (instance == null) {
            RoomDatabase.Builder<RecordedFilesInfoDatabase> builder = Room.databaseBuilder(context, RecordedFilesInfoDatabase.class, "recorded_files_info");
            builder.allowMainThreadQueries();
            instance = builder.build();
            return instance;
        }
        return instance;
    }
}
