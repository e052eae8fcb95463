/*
 * Room implementation of RecordedFilesInfoDatabase at schema version 1, with the single table
 * RecordedFileInfo. createOpenHelper wires a RoomOpenHelper delegate that creates or drops the
 * table; on open, it stores the database and starts invalidation tracking.
 * createInvalidationTracker observes that table. getRecordedFileInfoDao lazily builds one DAO per
 * database instance.
 */
package com.evnovia.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The database that RecordedFilesInfoDatabase.getInstance builds: the RecordedFileInfo table, keyed
 * by id.
 */
public class RecordedFilesInfoDatabase_Impl extends RecordedFilesInfoDatabase {
    private RecordedFileInfoDao recordedFileInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate passes version 1, and the two trailing strings are given to Room as the
        // identity and legacy hash it compares with those stored in the database.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // id is the TEXT primary key and is required; name and amplified_audio_file_id may
                // be null; the four INTEGER columns are NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecordedFileInfo` (`id` TEXT NOT NULL, `name` TEXT, "
                        + "`duration` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `file_state` INTEGER NOT NULL, "
                        + "`amplification` INTEGER NOT NULL, `amplified_audio_file_id` TEXT, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `RecordedFileInfo`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the opened database in Room's field before invalidation tracking starts
                // on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports every schema as valid without reading the table's columns.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "RecordedFileInfo", "RecordedFileInfo");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(openCallback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The shadow-table and view maps are empty, so only RecordedFileInfo is observed for
        // changes.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "RecordedFileInfo");
    }

    @Override
    public void clearAllTables() {
        // Deletes every row but keeps the table, working on the writable database.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `RecordedFileInfo`");
    }

    @Override
    public synchronized RecordedFileInfoDao getRecordedFileInfoDao() {
        // Synchronized lazy creation, so concurrent callers share one DAO instance.
        if (recordedFileInfoDao == null) {
            recordedFileInfoDao = new RecordedFileInfoDaoImpl(this);
        }
        return recordedFileInfoDao;
    }
}
