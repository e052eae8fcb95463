package com.evnovia.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database that RecordedFilesInfoDatabase.getInstance builds: the RecordedFileInfo table, keyed
 * by id.
 */
public class RecordedFilesInfoDatabase_Impl extends RecordedFilesInfoDatabase {
    private RecordedFileInfoDao recordedFileInfoDao;

    @Override
    protected void createAllTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecordedFileInfo` (`id` TEXT NOT NULL, `name` TEXT, "
                + "`duration` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `file_state` INTEGER NOT NULL, "
                + "`amplification` INTEGER NOT NULL, `amplified_audio_file_id` TEXT, PRIMARY KEY(`id`))");
    }

    @Override
    public synchronized RecordedFileInfoDao getRecordedFileInfoDao() {
        if (recordedFileInfoDao == null) {
            recordedFileInfoDao = new RecordedFileInfoDaoImpl(this);
        }
        return recordedFileInfoDao;
    }
}
