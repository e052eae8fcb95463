/*
 * Records call audio between the call start and end callbacks raised by CallStateReceiver. When a
 * call has a positive duration, the temporary "Last Call.m4a" is renamed to an id-based name, a
 * database row is inserted, a details overlay is opened, and a volume-normalised copy is awaited.
 * The recording file and start time are static, so the end callback can run on a different
 * receiver instance than the start. Callbacks arrive one at a time on the base class's single
 * background thread, so the wait in amplifyAndSave holds up later state changes for up to ten
 * seconds.
 */
package com.selbevan.receiver;

import android.content.Context;
import android.content.Intent;

import com.selbevan.models.CallState;
import com.selbevan.util.VolumeNormalizer;
import com.selbevan.widgets.CallRecordingDetailsOverlay;
import com.evnovia.analytics.CallEvents;
import com.evnovia.analytics.CallSessionTracker;
import com.evnovia.utils.AppState;
import com.evnovia.database.RecordedFileInfo;
import com.evnovia.database.RecordedFilesRepository;
import com.evnovia.listeners.RecordingManager;
import com.evnovia.models.FileState;
import com.evnovia.utils.FileUtils;
import com.evnovia.utils.StoragePaths;
import com.evnovia.utils.StorageUtils;
import com.allefen.prefs.Prefs;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CallRecordingReceiver extends CallStateReceiver {

    // Static like the call state in CallStateReceiver: the call may end on another instance.
    private static File recordingFile;
    /**
     * This is a wall-clock time in milliseconds. It is set only when the recorder reports a
     * successful start, and it is subtracted from the stop time to give the duration.
     */
    private static long recordingStartTime;
    /**
     * The recorder's isRecording state decides whether an end or a missed call has anything to
     * stop.
     */
    private RecordingManager recorder;

    public CallRecordingReceiver() {
        recorder = RecordingManager.getInstance();
    }

    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start, CallState state) {
        Timber.d("# onIncomingCallStarted phone number %s ", number);
        CallSessionTracker.onCallStarted();
        // An incoming call is recorded from ringing, before it is answered, so a call that is
        // never picked up leaves a file that the missed-call path discards.
        startRecording(com.selbevan.models.CallType.INCOMING.getType());
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start, CallState state) {
        Timber.d("# onOutgoingCallStarted %s ", number);
        CallSessionTracker.onCallStarted();
        startRecording(com.selbevan.models.CallType.OUTGOING.getType());
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end, CallState state) {
        Timber.d("# onIncomingCallEnded");
        handleCallEnded(com.selbevan.models.CallType.INCOMING.getType());
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end, CallState state) {
        Timber.d("# onOutgoingCallEnded %s ", end.getTime() - start.getTime());
        handleCallEnded(com.selbevan.models.CallType.OUTGOING.getType());
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start, CallState state) {
        Timber.d("# onMissedCall");
        handleMissedCall();
    }

    private void handleMissedCall() {
        // If stopRecording fails, it has already deleted the file. The second delete inside the
        // log call then returns false, and that value is logged as the status.
        if (recorder.isRecording()) {
            // stop recording and discard audio recording
            stopRecording(com.selbevan.models.CallType.MISSED.getType());
            Timber.i("CallReceiver: stop recording, deleted audio file and delete status %s",
                    recordingFile.delete());
        } else {
            Timber.i("Recording is already stopped");
        }
    }

    /**
     * A duration of 0 from stopRecording means the stop failed or the file was empty, so the file
     * is deleted and an error is tracked. A positive duration leads to save, then the overlay,
     * then amplification.
     */
    private void handleCallEnded(String callType) {
        if (recorder.isRecording()) {
            long duration = stopRecording(callType); //returns duration in msec

            if (duration > 0) {
                try {
                    // saveRecording renames the temporary file, so savedFile, not recordingFile,
                    // is the final path used below.
                    File savedFile = saveRecording(duration);

                    Intent detailsIntent = new Intent(AppState.application, CallRecordingDetailsOverlay.class);
                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The overlay gets the saved file's name without its extension as the
                    // recording id.
                    detailsIntent.putExtra(CallRecordingDetailsOverlay.EXTRA_RECORDING_ID, FilenameUtils.getBaseName(savedFile.getName()));
                    AppState.application.startActivity(detailsIntent);

                    // This runs after the overlay is started, so the details screen can appear
                    // before the amplified copy exists. The call blocks this thread for up to ten
                    // seconds.
                    amplifyAndSave(savedFile.getAbsolutePath());

                } catch (IOException e) {
                    CallEvents.trackRecordingError(e.getMessage());
                    Timber.e(e);
                }
            } else {
                recordingFile.delete();
                CallEvents.trackRecordingError("Stop Recording Failed And Duration Is 0");
            }
        } else {
            Timber.i("Recording is already stopped");
            // Any state in which the recorder is not recording at call end, including a failed
            // start, is reported under this one message.
            CallEvents.trackRecordingError("Recording is already stopped by user");
        }
    }

    private void startRecording(String callType) {
        if (recorder.canStartRecording()) {
            // Every call records to the same fixed path. It gets its own name only after a
            // successful save.
            recordingFile = new File(StoragePaths.getRecordingsDir(), "Last Call" + ".m4a");

            if (recorder.startRecording(recordingFile, null, null)) {
                // Set only on success, so the matching stop measures from this call's start.
                recordingStartTime = System.currentTimeMillis();
                CallEvents.trackRecordingStarted(callType);
                Timber.i("Call Receiver: Recording started");
            } else {
                CallEvents.trackFailure("FailedStartRecording");
                Timber.e("Call Receiver: Recording not started");
                recordingFile.delete();
            }
        }
    }

    /**
     * Returns the elapsed milliseconds. It returns 0 when the recorder reports a failed stop or
     * the file is missing or empty, and in that case it deletes the file itself.
     */
    private long stopRecording(String callType) {
        Timber.i("Call Receiver: Stop recording");
        long duration = 0;
        long recordingEndTime = System.currentTimeMillis();
        if (recorder.stopRecording() && recordingFile != null && recordingFile.length() > 0) {
            // Example: a start at 1,000,000 and an end at 1,045,000 give 45,000 ms.
            duration = recordingEndTime - recordingStartTime;

            CallEvents.trackRecordingStopped(duration, callType);

        } else {
            recordingFile.delete();
            CallEvents.trackFailure("FailedStopRecording");
        }

        return duration;
    }

    /**
     * Gets an id for the recording through FileUtils, renames the file to that id plus ".m4a" in
     * the recordings directory, and inserts a row keyed by the id with the measured duration and
     * the current time. An IOException from the id or the preparation step skips the overlay and
     * amplification in the caller.
     */
    private File saveRecording(long duration) throws IOException {

        StorageUtils.prepareStorage();

        String baseId = FileUtils.getFileId(recordingFile);

        Timber.i("File id: save recorded file with id %s ", baseId);

        String newFileName = baseId + ".m4a";
        File destFile = FileUtils.renameFile(recordingFile.getName(), newFileName, StoragePaths.getRecordingsDir());

        RecordedFilesRepository.getInstance(AppState.application).insert(new RecordedFileInfo(baseId, baseId, duration, System.currentTimeMillis(), FileState.DEFAULT.getValue(), true, null));
        return destFile;
    }

    // Waits up to ten seconds for the amplified copy to be saved.
    private void amplifyAndSave(String pathName) {
        // The latch has one count, released by onAmplified once the normaliser reports whether the
        // copy was written.
        CountDownLatch amplifyLatch = new CountDownLatch(1);
        Context context = Prefs.getContext();
        // The amplified copy is written under a fixed temporary name and renamed to its own id
        // only when normalising succeeds.
        File destFile = new File(StoragePaths.getAmplifiedDir(), "Last Call" + ".m4a");
        VolumeNormalizer.normalize(context, pathName, destFile.getAbsolutePath(), result -> onAmplified(destFile, pathName, amplifyLatch, result));
        try {
            // The result of await is ignored. After ten seconds the method returns even if
            // onAmplified has not run, and the database update then happens whenever the callback
            // arrives.
            amplifyLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Timber.i(e);
        }
    }

    private static void onAmplified(File destFile, String pathName, CountDownLatch amplifyLatch, boolean result) {

        CallEvents.trackAmplification(result);

        String amplifiedId = null;
        try {
            // If the id cannot be read, amplifiedId stays null, which sends the flow to the
            // not-amplified branch even when normalising reported success.
            amplifiedId = FileUtils.getFileId(destFile);
        } catch (IOException e) {
            Timber.e(e);
        }

        Timber.i("File id: save amplified audio file with id %s and base id %s ", amplifiedId, FilenameUtils.getBaseName(pathName));

        // Only a saved amplified copy is renamed and stored; otherwise the recording is marked as
        // not amplified.
        if (result && amplifiedId != null) {
            String newFileName = amplifiedId + ".m4a";
            FileUtils.renameFile(destFile.getName(), newFileName, StoragePaths.getAmplifiedDir());
            // Links the amplified file's id to the original recording's row, which is found by the
            // recording's base name.
            RecordedFilesRepository.getInstance(AppState.application).updateAmplificationAndAudioFile(true, amplifiedId, FilenameUtils.getBaseName(pathName));
        } else {
            RecordedFilesRepository.getInstance(AppState.application).updateAmplification(false, FilenameUtils.getBaseName(pathName));
        }

        // The latch is released only after the rename and the database update, so a waiting
        // amplifyAndSave resumes once the row reflects the result.
        amplifyLatch.countDown();

    }

}
