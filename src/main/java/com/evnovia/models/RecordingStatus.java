/*
 * Immutable pair of a duration in seconds and whether recording is in progress, both set once in
 * the constructor and only read afterwards.
 */
package com.evnovia.models;

/**
 * Holds the recording status.
 */
public class RecordingStatus {
    final private long durationInSeconds;
    final private boolean recording;

    public RecordingStatus(long durationInSeconds, boolean recording) {
        this.durationInSeconds = durationInSeconds;
        this.recording = recording;
    }

    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    public boolean isRecording() {
        return recording;
    }
}
