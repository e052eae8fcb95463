package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for the outside media player library's track selector (not served here): the
 * stand-in player plays the one audio track its media player picks, so there is nothing to select.
 */
public class DefaultTrackSelector {
}
