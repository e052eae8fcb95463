package com.google.android.exoplayer2;

/**
 * Stand-in for the outside media player library's playback parameters (not served here): the app
 * only names it in a listener callback, so it carries nothing.
 */
public class PlaybackParameters {
}
