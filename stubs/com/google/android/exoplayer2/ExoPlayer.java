package com.google.android.exoplayer2;

/**
 * Stand-in for the outside media player library's player (not served here): its playback states.
 */
public interface ExoPlayer extends Player {
    /** No source prepared, or the source failed. */
    int STATE_IDLE = 1;
    /** Preparing: position and duration are not known yet. */
    int STATE_BUFFERING = 2;
    /** Prepared: plays while playWhenReady is set. */
    int STATE_READY = 3;
    /** Played to its end. */
    int STATE_ENDED = 4;
}
