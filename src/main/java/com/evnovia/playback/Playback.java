package com.evnovia.playback;

/**
 * Playback control contract implemented by AudioPlayback and driven by PlaybackManager.
 */
public interface Playback {

    interface Callback {
        /**
         * Called when the current item has completed.
         */
        void onCompletion(AudioItem audioItem);

        /**
         * Called when the playback status changes.
         */
        void onPlaybackStatusChanged(int state);

        /**
         * @param error description of the playback error
         */
        void onError(String error);

        /**
         * progress is a percentage of totalDuration. Both durations are ExoPlayer milliseconds.
         */
        void onProgressChanged(int progress, long totalDuration, long currentPosition);
    }

    void play(AudioItem item);

    void resume();

    void pause();

    void stop(boolean notifyListeners);

    boolean isPlaying();

    AudioItem getCurrentAudioItem();

    void setCallback(Callback callback);

    void setSpeakerMode(boolean speakerMode);

    boolean isPaused();
}
