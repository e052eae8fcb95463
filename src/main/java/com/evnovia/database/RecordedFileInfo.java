/*
 * Record of one recorded audio file: its id, name, duration, timestamp, integer file state, an
 * amplification flag and the id of an amplified audio file. Values are set only through the
 * constructor and read through getters, which the DAO uses to bind table columns and to rebuild
 * rows it reads back.
 */
package com.evnovia.database;

public class RecordedFileInfo {

    private String id;

    private String name;

    private long duration;

    private long timestamp;

    private int fileState;

    private boolean amplification;

    private String amplifiedAudioFileId;

    /**
     * The getter uses the get prefix rather than is; the DAO's insert binds the result as 1 or 0.
     */
    public boolean getAmplification() {
        return amplification;
    }

    /**
     * Argument order must match the positional call in RecordedFileInfoDaoImpl.findById, which
     * passes column values in this same order.
     */
    public RecordedFileInfo(String id, String name, long duration, long timestamp, int fileState, boolean amplification, String amplifiedAudioFileId) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.timestamp = timestamp;
        this.fileState = fileState;
        this.amplification = amplification;
        this.amplifiedAudioFileId = amplifiedAudioFileId;
    }

    public String getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFileState() {
        return fileState;
    }

    public String getName() {
        return name;
    }

    public String getAmplifiedAudioFileId() {
        return amplifiedAudioFileId;
    }
}
