/*
 * Runs the call-recording flow through CallRecordingReceiver. Phone-state broadcasts are delivered
 * one at a time, and each waits until CallStateReceiver.phoneStateRelay publishes a state. While
 * the call is active, a tone made with ffmpeg is copied over "Last Call.m4a" in the recordings
 * directory. savedRecording checks the file renamed to its file id, a database row with a positive
 * duration, and an overlay activity started for it. A quiet tone (0.1) gets an amplified copy, a
 * loud one (7) does not, and a missed call leaves nothing. The last test goes through the receiver
 * that CallRecorderService registers.
 */
package com.selbevan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.allefen.prefs.Prefs;
import com.evnovia.apiservices.ServerEnv;
import com.evnovia.database.RecordedFileInfo;
import com.evnovia.database.RecordedFilesRepository;
import com.evnovia.json.JsonUtils;
import com.evnovia.utils.AppState;
import com.evnovia.utils.FileUtils;
import com.evnovia.utils.StoragePaths;
import com.selbevan.receiver.CallStateReceiver.PhoneState;
import com.selbevan.recorder.CallRecorderService;
import com.selbevan.widgets.CallRecordingDetailsOverlay;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingReceiverTest {
    private final CallRecordingReceiver receiver = new CallRecordingReceiver();
    /**
     * One state is taken from this queue per broadcast; it is filled by the relay subscription
     * made in setUp.
     */
    private final BlockingQueue<PhoneState> states = new LinkedBlockingQueue<>();
    private Application app;
    private Disposable subscription;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.application = app;
        AppState.serverEnv = ServerEnv.CI;
        Prefs.init(app, JsonUtils.getGson(), "test_props", 1);
        // Subscribed before any broadcast is sent, and disposed after the test, so later tests'
        // states don't reach this queue.
        subscription = CallStateReceiver.phoneStateRelay.subscribe(states::add);
    }

    @After
    public void tearDown() {
        subscription.dispose();
    }

    /** An m4a tone made with ffmpeg, at the given volume factor. */
    private File tone(double volume) throws Exception {
        // The volume is part of the file name, for example "tone0.1.m4a"; -y lets ffmpeg overwrite
        // it.
        File file = new File(app.getCacheDir(), "tone" + volume + ".m4a");
        // A one-second 440 Hz sine, scaled by the volume factor and encoded as AAC.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-filter:a", "volume=" + volume, "-c:a", "aac", file.getPath()).redirectErrorStream(true).start();
        // Reading all of ffmpeg's merged output keeps it from blocking on a full pipe; the exit
        // code must be 0.
        ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }

    /**
     * Broadcasts the phone states in turn, each handled on the receiver's executor; while the
     * recorder runs, the microphone input is written where it records.
     */
    private void call(File microphone, String... phoneStates) throws Exception {
        // Delivers every intent to the same receiver instance.
        call(intent -> receiver.onReceive(app, intent), microphone, phoneStates);
    }

    private void call(Consumer<Intent> broadcast, File microphone, String... phoneStates) throws Exception {
        for (String state : phoneStates) {
            broadcast.accept(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
            // Waits up to 30 seconds for the receiver to publish a state for this broadcast before
            // the next step.
            assertNotNull(states.poll(30, TimeUnit.SECONDS));
            // Each state except idle copies the tone over the recording file; REPLACE_EXISTING is
            // needed because ringing and off-hook both copy.
            if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                Files.copy(microphone.toPath(), new File(StoragePaths.getRecordingsDir(), "Last Call.m4a").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                Thread.sleep(5);
            }
        }
    }

    /** Checks the renamed file, its row and the overlay started for it, and returns the row. */
    private RecordedFileInfo savedRecording(File microphone) throws Exception {
        // The expected id is FileUtils.getFileId of the tone. The same id must name the saved
        // file, the row and the overlay extra.
        String id = FileUtils.getFileId(microphone);
        assertTrue(new File(StoragePaths.getRecordingsDir(), id + ".m4a").exists());
        // The temporary name must be gone once the file is renamed to its id.
        assertFalse(new File(StoragePaths.getRecordingsDir(), "Last Call.m4a").exists());
        RecordedFileInfo row = RecordedFilesRepository.getInstance(app).findById(id);
        assertEquals(id, row.getName());
        assertTrue(row.getDuration() > 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each overlay start
        // is checked once.
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(CallRecordingDetailsOverlay.class.getName(), overlay.getComponent().getClassName());
        assertEquals(id, overlay.getStringExtra(CallRecordingDetailsOverlay.EXTRA_RECORDING_ID));
        return row;
    }

    @Test
    public void answeredQuietIncomingCallIsSavedWithAmplifiedCopy() throws Exception {
        File quiet = tone(0.1);
        // Ringing followed by off-hook is an answered incoming call.
        call(quiet, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK);
        // The system makes a new receiver for each broadcast, so the call may end on another one.
        call(intent -> new CallRecordingReceiver().onReceive(app, intent), quiet, TelephonyManager.EXTRA_STATE_IDLE);

        RecordedFileInfo row = savedRecording(quiet);
        assertTrue(row.getAmplification());
        String amplifiedId = row.getAmplifiedAudioFileId();
        File amplified = new File(StoragePaths.getAmplifiedDir(), amplifiedId + ".m4a");
        // The amplified file's own id must equal the id stored in the row and used in its file
        // name.
        assertEquals(amplifiedId, FileUtils.getFileId(amplified));
    }

    @Test
    public void loudOutgoingCallIsSavedWithoutAmplifiedCopy() throws Exception {
        File loud = tone(7);
        // Off-hook without ringing first is an outgoing call.
        call(loud, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);

        RecordedFileInfo row = savedRecording(loud);
        assertFalse(row.getAmplification());
        assertNull(row.getAmplifiedAudioFileId());
        // A loud call must leave the amplified directory empty.
        assertEquals(0, StoragePaths.getAmplifiedDir().list().length);
    }

    @Test
    public void missedCallLeavesNoRecording() throws Exception {
        // The call never goes off-hook, so no tone is copied and neither a recording nor an
        // overlay may appear.
        call(tone(0.1), TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);

        assertEquals(0, StoragePaths.getRecordingsDir().list().length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void recorderServiceRegistersTheReceiverThatRecordsCallsWithTheOutgoingNumber() throws Exception {
        List<String> debug = new CopyOnWriteArrayList<>();
        // Captures every log message. The copy-on-write list allows writes from threads other than
        // the test thread.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                debug.add(message);
            }
        });
        // Creating and starting the service must post a foreground notification whose channel
        // exists.
        CallRecorderService service = Robolectric.buildService(CallRecorderService.class).create().startCommand(0, 1).get();
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        // Sent before the phone states, so the outgoing number is expected in the log line checked
        // at the end.
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "5559876"));
        File quiet = tone(0.1);
        call(intent -> {
            // Sent through the system, so it reaches the receiver the service registered; idling
            // the main looper delivers it before the relay wait.
            app.sendBroadcast(intent.setAction("android.intent.action.PHONE_STATE"));
            shadowMainLooper().idle();
        }, quiet, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);

        savedRecording(quiet);
        // The exact message includes the number and a trailing space.
        assertTrue(debug.contains("# onOutgoingCallStarted 5559876 "));
    }
}
