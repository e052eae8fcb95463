/*
 * Gives callers a small facade over one AudioPlayback that it creates in its constructor and gives
 * the caller's callback. Every play request turns speaker mode on first. Pause, resume and stop
 * requests are passed straight through.
 */
package com.evnovia.playback;

/**
 * Controls audio playback through an {@link AudioPlayback}.
 */
public class PlaybackManager {

    private final Playback playback;
    private PlaybackManagerListener playbackManagerListener;

    public PlaybackManager(Playback.Callback callback) {
        playback = new AudioPlayback();
        playback.setCallback(callback);
    }

    public void playAudioItem(AudioItem item) {
        // Set before play so play applies the music stream and the speakerphone for this item.
        playback.setSpeakerMode(true);
        playback.play(item);
    }

    public void handlePauseRequest() {
        // Pauses only when playing or a start is pending; pause() below pauses unconditionally.
        if (playback.isPlaying()) {
            playback.pause();
        }
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public boolean isPaused() {
        return playback.isPaused();
    }

    public void pause() {
        playback.pause();
    }

    public void stop() {
        playback.stop(true);
    }

    public void resume() {
        playback.resume();
    }

    public AudioItem getCurrentAudioItem() {
        return playback.getCurrentAudioItem();
    }

    public void handleStopRequest() {
        // Same as stop(): the player is released and focus is given up.
        playback.stop(true);
    }

    public interface PlaybackManagerListener {
        void onStart();

        void onStop();

        void onCompletion();

        void onProgressChanged(int progress, long totalDuration, long currentPosition);
    }


}
