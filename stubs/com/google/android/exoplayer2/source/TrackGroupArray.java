package com.google.android.exoplayer2.source;

/**
 * Stand-in for the outside media player library's track groups (not served here): the app only
 * names it in a listener callback, so it carries nothing.
 */
public class TrackGroupArray {
}
