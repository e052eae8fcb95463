package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for the outside media player library's selected tracks (not served here): the app only
 * names it in a listener callback, so it carries nothing.
 */
public class TrackSelectionArray {
}
