/*
 * Plays one audio item at a time through a lazily created SimpleExoPlayer, tied to Android audio
 * focus. play and resume request focus, then configurePlayerState decides from the current focus
 * state whether to play, duck or pause; the focus listener updates that state and calls
 * configurePlayerState again. A pending-start flag carries the wish to play across a transient
 * focus loss. A noisy-audio receiver pauses playback while it is registered. Player events are
 * mapped to PlaybackStateCompat values for the callback, and a Handler re-posts progress reports
 * about once a second while the player is active.
 */
package com.evnovia.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;

import app.logging.Logger;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.allefen.prefs.Prefs;

class AudioPlayback implements Playback {

    /**
     * The focus states read by configurePlayerState: no focus pauses, can-duck keeps playing at
     * VOLUME_DUCK, focused plays at VOLUME_NORMAL.
     */
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    private static final float VOLUME_DUCK = 0.2f;
    private static final float VOLUME_NORMAL = 1.0f;

    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();
    private final Context context;
    private final AudioManager audioManager;

    /**
     * Starts as no focus and changes only through tryToGetAudioFocus, giveUpAudioFocus or the
     * focus listener.
     */
    private int currentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
    /**
     * Set once the player has been released, so getState can report a released player as STOPPED
     * and a never-created one as NONE.
     */
    private boolean exoPlayerNullIsStopped = false;
    /**
     * A pending request to start; configurePlayerState turns it into playWhenReady(true) and
     * clears it once focus is held.
     */
    private boolean playOnFocusGain;
    private Callback callback;
    private SimpleExoPlayer simpleExoPlayer;
    private AudioItem currentAudioItem;


    private final IntentFilter audioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Tracks registration so repeated register or unregister calls have no effect, since Android
     * rejects unregistering a receiver that is not registered.
     */
    private boolean audioNoisyReceiverRegistered;
    /**
     * Pauses only when isPlaying is true, for example when headphones are unplugged, so a stopped
     * or already paused player is left as is.
     */
    private final BroadcastReceiver audioNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        if (isPlaying()) {
                            pause();
                        }
                    }
                }
            };
    private boolean speakerMode;
    /**
     * Created with the looper of the thread that constructs this object; progress updates are
     * posted to it.
     */
    private Handler handler = new Handler();

    AudioPlayback() {
        context = Prefs.getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void stop(boolean releasePlayer) {
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        releaseResources(true);
    }

    private int getState() {
        // Without a player: a released one reports STOPPED, one never created reports NONE.
        if (simpleExoPlayer == null) {
            return exoPlayerNullIsStopped
                    ? PlaybackStateCompat.STATE_STOPPED
                    : PlaybackStateCompat.STATE_NONE;
        }
        switch (simpleExoPlayer.getPlaybackState()) {
            case ExoPlayer.STATE_IDLE:
            // IDLE and ENDED are both reported as PAUSED, so isPaused is also true after playback
            // finishes.
            case ExoPlayer.STATE_ENDED:
                return PlaybackStateCompat.STATE_PAUSED;
            case ExoPlayer.STATE_BUFFERING:
                return PlaybackStateCompat.STATE_BUFFERING;
            case ExoPlayer.STATE_READY:
                // READY means PLAYING only when playWhenReady is set, otherwise PAUSED.
                return simpleExoPlayer.getPlayWhenReady()
                        ? PlaybackStateCompat.STATE_PLAYING
                        : PlaybackStateCompat.STATE_PAUSED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    @Override
    public boolean isPlaying() {
        // Also true while a start is still pending on focus, before the player has been told to
        // play.
        return playOnFocusGain || (simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady());
    }

    @Override
    public void setSpeakerMode(boolean isSpeakerMode) {
        speakerMode = isSpeakerMode;
    }

    private int getExoPlayerAudioStreamType() {
        // Speaker mode plays on the music stream; otherwise the voice-call stream is used.
        return speakerMode ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
    }

    /**
     * Needs a non-null player; ExoPlayer's Util derives usage and content type from the stream
     * type chosen by speaker mode.
     */
    private void setupAudioAttributes() {
        int audioStreamType = getExoPlayerAudioStreamType();
        int usageType = Util.getAudioUsageForStreamType(audioStreamType);
        int contentType = Util.getAudioContentTypeForStreamType(audioStreamType);
        AudioAttributes audioAttributes =
                new AudioAttributes.Builder()
                        .setUsage(usageType)
                        .setContentType(contentType)
                        .build();
        simpleExoPlayer.setAudioAttributes(audioAttributes);
    }

    @Override
    public void play(AudioItem item) {
        currentAudioItem = item;
        // Marks the start as pending so configurePlayerState can begin playback once focus is
        // confirmed.
        playOnFocusGain = true;
        tryToGetAudioFocus();
        registerAudioNoisyReceiver();

        // The player is created on first use and reused by later calls until stop releases it.
        if (simpleExoPlayer == null) {
            initExoPlayer();
        }
        // Applied on every play so a speaker mode change made since the last call takes effect.
        setupAudioAttributes();
        simpleExoPlayer.prepare(item.getMediaSource());
        // Without focus this ends in pause(), leaving the start flag set; with focus it sets the
        // volume and starts playing.
        configurePlayerState();
    }

    private void initExoPlayer() {
        simpleExoPlayer =
                ExoPlayerFactory.newSimpleInstance(
                        new DefaultRenderersFactory(context),
                        new DefaultTrackSelector(),
                        new DefaultLoadControl());
        // Player state and error events reach the callback through this listener.
        simpleExoPlayer.addListener(exoPlayerEventListener);
    }

    @Override
    public void resume() {
        // Focus is requested even when no player exists; in that case nothing else happens.
        tryToGetAudioFocus();

        if (simpleExoPlayer != null) {
            setupAudioAttributes();
            registerAudioNoisyReceiver();
            // As in play, playback starts only once focus is held.
            playOnFocusGain = true;
            configurePlayerState();
        }
    }

    @Override
    public AudioItem getCurrentAudioItem() {
        return currentAudioItem;
    }

    @Override
    public void pause() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
        releaseResources(false);
        unregisterAudioNoisyReceiver();
    }

    @Override
    public boolean isPaused() {
        return getState() == PlaybackStateCompat.STATE_PAUSED;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Focus is always requested for the music stream; the speakerphone is switched to match
     * speakerMode on each request.
     */
    private void tryToGetAudioFocus() {
        Logger.debug("tryToGetAudioFocus");
        int result =
                audioManager.requestAudioFocus(
                        mOnAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
        audioManager.setSpeakerphoneOn(speakerMode);
        // Only a granted request gives full focus; any other result is treated as no focus at all.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            currentAudioFocusState = AUDIO_FOCUSED;
        } else {
            currentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    private void giveUpAudioFocus() {
        Logger.debug("giveUpAudioFocus");
        // Turns the speakerphone off before focus is abandoned, undoing what tryToGetAudioFocus
        // set.
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
        }
        // The state is reset only when abandoning focus reports success; otherwise it keeps its
        // last value.
        if (audioManager.abandonAudioFocus(mOnAudioFocusChangeListener)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            currentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * Must only reach the else branch with a non-null player; callers either create it first or
     * check it for null.
     */
    private void configurePlayerState() {
        Logger.debug("configurePlayerState. currentAudioFocusState %s ", currentAudioFocusState);
        if (currentAudioFocusState == AUDIO_NO_FOCUS_NO_DUCK) {
            pause();
        } else {
            registerAudioNoisyReceiver();
            // Example: after a can-duck loss the item keeps playing at volume 0.2; a later gain
            // restores 1.0.
            if (currentAudioFocusState == AUDIO_NO_FOCUS_CAN_DUCK) {
                simpleExoPlayer.setVolume(VOLUME_DUCK);
            } else {
                simpleExoPlayer.setVolume(VOLUME_NORMAL);
            }
            // The flag is consumed once so a later focus change does not restart playback the user
            // has paused.
            if (playOnFocusGain) {
                simpleExoPlayer.setPlayWhenReady(true);
                playOnFocusGain = false;
            }
        }
    }

    private void registerAudioNoisyReceiver() {
        if (!audioNoisyReceiverRegistered) {
            context.registerReceiver(audioNoisyReceiver, audioNoisyIntentFilter);
            audioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (audioNoisyReceiverRegistered) {
            context.unregisterReceiver(audioNoisyReceiver);
            audioNoisyReceiverRegistered = false;
        }
    }

    private void releaseResources(boolean releasePlayer) {
        // Only a true argument does anything: the player is released, removed and set to null, and
        // the state flags are updated.
        Logger.debug("releaseResources. releasePlayer %s ", releasePlayer);
        if (releasePlayer) {
            if (simpleExoPlayer != null) {
                simpleExoPlayer.release();
                simpleExoPlayer.removeListener(exoPlayerEventListener);
                simpleExoPlayer = null;
                // Lets getState report STOPPED, and the next play builds a new player.
                exoPlayerNullIsStopped = true;
                playOnFocusGain = false;
            }
        }
    }

    /**
     * Runs on Android focus changes and updates the focus state, then re-applies it through
     * configurePlayerState when a player exists.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Logger.debug("onAudioFocusChange. focusChange %s ", focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            currentAudioFocusState = AUDIO_FOCUSED;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            currentAudioFocusState = AUDIO_NO_FOCUS_CAN_DUCK;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            currentAudioFocusState =
                                    AUDIO_NO_FOCUS_NO_DUCK;
                            // Remembers whether the player was playing. Example: a transient loss
                            // while playing sets the flag true and pauses; a later gain makes
                            // configurePlayerState set volume 1.0 and resume.
                            playOnFocusGain = simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            currentAudioFocusState =
                                    AUDIO_NO_FOCUS_NO_DUCK;
                            break;
                    }

                    if (simpleExoPlayer != null) {
                        configurePlayerState();
                    }
                }
            };

    /**
     * One Runnable instance is used so removeCallbacks in updateProgressBar cancels exactly the
     * update posted earlier.
     */
    private final Runnable updateProgressAction = this::updateProgressBar;

    private final class ExoPlayerEventListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // Do nothing.
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Do nothing.
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // Do nothing.
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // Do nothing.
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // Do nothing.
        }

        @Override
        public void onSeekProcessed() {
            //do nothing
        }

        @Override
        public void onTracksChanged(
                TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Buffering, ready and idle send the mapped state and restart progress reporting;
            // ended reports completion of the current item instead.
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                case ExoPlayer.STATE_READY:
                case ExoPlayer.STATE_IDLE:
                    if (callback != null) {
                        callback.onPlaybackStatusChanged(getState());
                        updateProgressBar();
                    }
                    break;
                case ExoPlayer.STATE_ENDED:
                    if (callback != null) {
                        callback.onCompletion(currentAudioItem);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            String what;
            // Takes the message from the exception that matches the error type, or the error's own
            // text for any other type, then sends it to the callback.
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    what = error.getSourceException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    what = error.getRendererException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    what = error.getUnexpectedException().getMessage();
                    break;
                default:
                    what = "Unknown: " + error;
            }

            if (callback != null) {
                callback.onError("ExoPlayer error " + what);
            }
        }
    }

    private void updateProgressBar() {
        long duration = simpleExoPlayer == null ? 0 : simpleExoPlayer.getDuration();
        long position = simpleExoPlayer == null ? 0 : simpleExoPlayer.getCurrentPosition();
        long bufferedPosition = simpleExoPlayer == null ? 0 : simpleExoPlayer.getBufferedPosition();
        // Drops any pending update first, so at most one is ever scheduled.
        handler.removeCallbacks(updateProgressAction);
        int playbackState = simpleExoPlayer == null ? ExoPlayer.STATE_IDLE : simpleExoPlayer.getPlaybackState();

        // Updates stop rescheduling once the player is idle, ended or gone.
        if (playbackState != ExoPlayer.STATE_IDLE && playbackState != ExoPlayer.STATE_ENDED) {

            // Percentage of the item played; example: position 30,000 ms of 120,000 ms gives 25.
            int progress = (int) (100 * position / duration);
            // Call this method again at regular intervals.
            long delayMs;
            if (simpleExoPlayer.getPlayWhenReady() && playbackState == ExoPlayer.STATE_READY) {
                // Aligns the next report with the next whole second of position. Example: at
                // 12,300 ms the delay is 700 ms; at 12,850 ms it is 150, which is under 200, so
                // 1,150.
                delayMs = 1000 - (position % 1000);
                // Make sure our delay is at least 200ms.
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                // While buffering or paused, the update repeats every 1,000 ms.
                delayMs = 1000;
            }

            handler.postDelayed(updateProgressAction, delayMs);
            callback.onProgressChanged(progress, duration, position);
        }
    }
}
