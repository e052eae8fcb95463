/*
 * Holds one call recording's metadata and lets it be passed between Android components as a
 * Parcelable. Most fields are set through the full constructor; title, file path, numeric
 * duration, file state and the amplification flag can change later through setters. writeToParcel
 * and the Parcel constructor form a pair, and the CREATOR field is what Android uses to rebuild an
 * instance from a Parcel.
 */
package com.evnovia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRecordingItem implements Parcelable {
    private String id;
    private String title;
    /**
     * The text duration and the numeric actualDuration are stored separately as given; nothing in
     * this class keeps them in step.
     */
    private String duration;
    private long actualDuration;
    private String time;
    private String filePath;
    private FileState fileState;
    private String amplifiedAudioFileId;
    private boolean amplification;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to or moved in
     * one method must be changed at the same position in the other.
     */
    protected CallRecordingItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        duration = in.readString();
        actualDuration = in.readLong();
        time = in.readString();
        filePath = in.readString();
        amplifiedAudioFileId = in.readString();
        int fileStateIndex = in.readInt();
        // -1 marks a null state; any other value is an index into FileState.values() (the ordinal,
        // not getValue), so RENAMED comes back from 1, and reordering the enum constants changes
        // what stored indexes mean.
        fileState = fileStateIndex == -1 ? null : FileState.values()[fileStateIndex];
        // One byte carries the flag: 0 reads as false and any other value as true.
        amplification = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel; it only delegates to
     * the Parcel constructor.
     */
    public static final Creator<CallRecordingItem> CREATOR = new Creator<CallRecordingItem>() {
        @Override
        public CallRecordingItem createFromParcel(Parcel in) {
            return new CallRecordingItem(in);
        }

        @Override
        public CallRecordingItem[] newArray(int size) {
            return new CallRecordingItem[size];
        }
    };

    public CallRecordingItem(String id, String title, String duration, String time, String filePath, long actualDuration,
                             String amplifiedAudioFileId, FileState fileState, boolean amplification) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.time = time;
        this.filePath = filePath;
        this.actualDuration = actualDuration;
        this.amplifiedAudioFileId = amplifiedAudioFileId;
        this.fileState = fileState;
        this.amplification = amplification;

    }

    public boolean isAmplification() {
        return amplification;
    }

    public void setAmplification(boolean amplification) {
        this.amplification = amplification;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public String getTime() {
        return time;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getActualDuration() {
        return actualDuration;
    }

    public void setActualDuration(long actualDuration) {
        this.actualDuration = actualDuration;
    }

    public FileState getFileState() {
        return fileState;
    }

    public void setFileState(FileState fileState) {
        this.fileState = fileState;
    }

    public String getId() {
        return id;
    }

    /**
     * Compares against RENAMED only, so a null state returns false rather than failing.
     */
    public boolean isRenamed() {
        return fileState == FileState.RENAMED;
    }

    public String getAmplifiedAudioFileId() {
        return amplifiedAudioFileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(duration);
        dest.writeLong(actualDuration);
        dest.writeString(time);
        dest.writeString(filePath);
        dest.writeString(amplifiedAudioFileId);
        // Writes the ordinal, or -1 for null, which the Parcel constructor maps back.
        dest.writeInt(fileState == null ? -1 : fileState.ordinal());
        dest.writeByte((byte) (amplification ? 1 : 0));
    }
}
