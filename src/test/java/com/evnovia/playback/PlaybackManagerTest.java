/*
 * Drives PlaybackManager under Robolectric, with a shadow MediaPlayer and AudioManager. Every
 * callback is recorded in a list, and tests assert on the latest entry. setUp registers media of
 * 3000 ms for one file URI and keeps each MediaPlayer created. Time moves only when advance idles
 * the main looper, so progress, completion and errors appear only after advance. The tests cover
 * playing to the end, pause and resume with audio focus, focus loss, the noisy-audio broadcast,
 * stop and a scheduled media error.
 */
package com.evnovia.playback;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.allefen.prefs.Prefs;
import com.evnovia.json.JsonUtils;
import com.google.android.exoplayer2.source.MediaSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlaybackManagerTest {
    private static final Uri URI = Uri.parse("file:///sdcard/recordings/call.m4a");

    /**
     * PlaybackStateCompat state codes, in the order they were reported.
     */
    private final List<Integer> statuses = new ArrayList<>();
    /**
     * Each entry is {percent, totalDuration, currentPosition}.
     */
    private final List<long[]> progress = new ArrayList<>();
    private final List<AudioItem> completed = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private MediaInfo mediaInfo;
    private PlaybackManager manager;
    private AudioItem item;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Prefs.init(app, JsonUtils.getGson(), "playback-test", 20);
        // Robolectric's MediaInfo takes the duration and the preparation delay: 3000 ms of audio,
        // ready 100 ms after preparing starts.
        mediaInfo = new MediaInfo(3000, 100);
        // Registered for the exact data source the URI resolves to, so the shadow player finds
        // this media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, URI), mediaInfo);
        // Keeps every created player, so the stop test can inspect the first one's state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        manager = new PlaybackManager(new Playback.Callback() {
            @Override
            public void onCompletion(AudioItem audioItem) {
                completed.add(audioItem);
            }

            @Override
            public void onPlaybackStatusChanged(int state) {
                statuses.add(state);
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }

            @Override
            public void onProgressChanged(int percent, long totalDuration, long currentPosition) {
                progress.add(new long[] {percent, totalDuration, currentPosition});
            }
        });
        item = new AudioItem(new MediaSource(URI));
    }

    private static void advance(long millis) {
        // Idles the main looper by the given milliseconds, running due tasks and moving the shadow
        // players' clocks.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private int lastStatus() {
        return statuses.get(statuses.size() - 1);
    }

    private long[] lastProgress() {
        return progress.get(progress.size() - 1);
    }

    private void playUntilReady() {
        manager.playAudioItem(item);
        // 100 ms matches the preparation delay, after which playback starts and STATE_PLAYING must
        // be the latest status.
        advance(100);
        assertEquals(STATE_PLAYING, lastStatus());
    }

    @Test
    public void playsRecordingToItsEndReportingProgressAndCompletion() {
        playUntilReady();
        assertTrue(manager.isPlaying());

        advance(1000);
        // 1000 of 3000 ms gives 33 percent: 33.3 is cut to an integer.
        assertEquals(33, lastProgress()[0]);
        assertEquals(3000, lastProgress()[1]);
        assertEquals(1000, lastProgress()[2]);
        assertTrue(completed.isEmpty());

        // 2000 ms more reaches the 3000 ms end, which must report completion exactly once, with
        // this item.
        advance(2000);
        assertEquals(List.of(item), completed);
    }

    @Test
    public void pauseHoldsPositionAndResumeWaitsForFocusThenPlaysOnStillPausingWhenNoisy() {
        playUntilReady();
        advance(1000);
        manager.handlePauseRequest();
        assertEquals(STATE_PAUSED, lastStatus());
        assertTrue(manager.isPaused());
        assertFalse(manager.isPlaying());

        // Five seconds while paused: the position stays at 1000 and no completion is reported.
        advance(5000);
        assertEquals(1000, lastProgress()[2]);
        assertTrue(completed.isEmpty());

        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // With focus refused, resume must leave the manager paused; the next resume gets focus and
        // plays.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        manager.resume();
        assertTrue(manager.isPaused());
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        manager.resume();
        assertEquals(STATE_PLAYING, lastStatus());
        advance(1000);
        // 1000 ms at the paused position plus 1000 ms after resuming gives 2000.
        assertEquals(2000, lastProgress()[2]);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // advance(0) runs the queued broadcast delivery on the main looper.
        advance(0);
        assertTrue(manager.isPaused());
    }

    @Test
    public void transientFocusLossPausesUntilFocusReturnsAndPermanentLossStaysPaused() {
        playUntilReady();
        // Takes the listener from the focus request that playback made when it started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(
                (AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(STATE_PAUSED, lastStatus());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(STATE_PLAYING, lastStatus());

        // After a permanent loss, a later gain must not resume playback, unlike the transient case
        // above.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(STATE_PAUSED, lastStatus());
    }

    @Test
    public void becomingNoisyPauses() {
        playUntilReady();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        advance(0);
        assertEquals(STATE_PAUSED, lastStatus());
        assertTrue(manager.isPaused());
    }

    @Test
    public void stopReleasesThePlayerAndResumeThenDoesNothing() {
        playUntilReady();
        manager.stop();
        manager.resume();
        // Counts progress reports after stop and resume, to show that no more arrive later.
        int reported = progress.size();

        // END means the first player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertFalse(manager.isPlaying());
        assertFalse(manager.isPaused());
        advance(5000);
        assertEquals(reported, progress.size());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void mediaErrorReachesTheCallback() {
        // Schedules the error 500 ms into playback; its two codes appear in the expected message,
        // and the manager is left paused.
        mediaInfo.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        playUntilReady();
        advance(1000);
        assertEquals(List.of("ExoPlayer error MediaPlayer error 1 (-1004)"), errors);
        assertEquals(STATE_PAUSED, lastStatus());
    }
}
