/*
 * Data-access contract for RecordedFileInfo rows: insert one, update chosen columns of the row
 * whose id matches, or look one up by id.
 */
package com.evnovia.database;

public interface RecordedFileInfoDao {

    void insert(RecordedFileInfo recordedFileInfo);

    void updateNameAndFileState(String name, String fileId, int fileState);

    void updateAmplification(boolean amplification, String fileId);

    void updateAmplificationAndAudioFile(boolean amplification, String amplifiedFileId, String fileId);

    RecordedFileInfo findById(String id);
}
