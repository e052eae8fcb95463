package com.evnovia.listeners;

import android.media.MediaRecorder;

import com.evnovia.models.RecordingStatus;
import com.evnovia.utils.PrefKeys;
import com.evnovia.utils.ResultCallback;
import com.allefen.prefs.Prefs;

import java.io.File;
import java.io.IOException;

import app.logging.Logger;

/**
 * Records audio with {@link MediaRecorder} into one file at a time, as MPEG-4/AAC unless the audio
 * source, output format or encoder is set in the prefs.
 */
public class RecordingManager {
    private static RecordingManager instance;

    private MediaRecorder recorder;
    private ResultCallback<RecordingStatus> callback;
    private long startTime;

    public static synchronized RecordingManager getInstance() {
        if (instance == null) {
            instance = new RecordingManager();
        }
        return instance;
    }

    public synchronized boolean canStartRecording() {
        return !isRecording();
    }

    public synchronized boolean isRecording() {
        return recorder != null;
    }

    /**
     * Returns whether recording started. The listener, when given, hears onStart; the callback,
     * when given, gets the status when the recording stops.
     */
    public synchronized boolean startRecording(File file, ChunkListener listener, ResultCallback<RecordingStatus> callback) {
        if (isRecording()) {
            return false;
        }
        file.getParentFile().mkdirs();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(Prefs.get(PrefKeys.audioSource, MediaRecorder.AudioSource.MIC));
            mediaRecorder.setOutputFormat(Prefs.get(PrefKeys.outputFormat, MediaRecorder.OutputFormat.MPEG_4));
            mediaRecorder.setAudioEncoder(Prefs.get(PrefKeys.audioEncoder, MediaRecorder.AudioEncoder.AAC));
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.error(e);
            mediaRecorder.release();
            return false;
        }
        recorder = mediaRecorder;
        startTime = System.currentTimeMillis();
        this.callback = callback;
        if (listener != null) {
            listener.onStart();
        }
        return true;
    }

    /**
     * Returns whether the recorder stopped cleanly; it fails when no audio was recorded.
     */
    public synchronized boolean stopRecording() {
        if (recorder == null) {
            return false;
        }
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Logger.error(e);
            stopped = false;
        }
        recorder.release();
        recorder = null;
        if (callback != null) {
            callback.execute(new RecordingStatus((System.currentTimeMillis() - startTime) / 1000, false));
            callback = null;
        }
        return stopped;
    }
}
