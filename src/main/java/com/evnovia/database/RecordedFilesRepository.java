/*
 * Process-wide singleton that holds the Room database singleton and forwards each call unchanged
 * to its RecordedFileInfoDao, fetching the DAO again on every call. The context passed to the
 * first getInstance call is the one that builds the database; contexts passed on later calls are
 * ignored.
 */
package com.evnovia.database;

import android.content.Context;

public class RecordedFilesRepository {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * repository to other threads.
     */
    private static volatile RecordedFilesRepository instance;
    private final RecordedFilesInfoDatabase database;

    private RecordedFilesRepository(Context context) {
        database = RecordedFilesInfoDatabase.getInstance(context);
    }

    public static RecordedFilesRepository getInstance(Context context) {
        // The unlocked check skips synchronization once the instance exists, and the recheck
        // inside the lock keeps two threads that both saw null from building two repositories.
        if (instance == null) {
            synchronized (RecordedFilesRepository.class) {
                if (instance == null) {
                    instance = new RecordedFilesRepository(context);
                }
            }
        }
        return instance;
    }

    public void insert(RecordedFileInfo recordedFileInfo) {
        database.getRecordedFileInfoDao().insert(recordedFileInfo);
    }

    public RecordedFileInfo findById(String id) {
        return database.getRecordedFileInfoDao().findById(id);
    }

    /**
     * Arguments pass through in the same order, name, fileId, fileState, as the DAO method
     * expects.
     */
    public void updateNameAndFileState(String name, String fileId, int fileState) {
        database.getRecordedFileInfoDao().updateNameAndFileState(name, fileId, fileState);
    }

    public void updateAmplification(boolean amplification, String fileId) {
        database.getRecordedFileInfoDao().updateAmplification(amplification, fileId);
    }

    public void updateAmplificationAndAudioFile(boolean amplification, String amplifiedFileId, String fileId) {
        database.getRecordedFileInfoDao().updateAmplificationAndAudioFile(amplification, amplifiedFileId, fileId);
    }
}
