package com.google.android.exoplayer2;

/**
 * Stand-in for the outside media player library's buffering control (not served here): the
 * stand-in player leaves buffering to Android's media player.
 */
public class DefaultLoadControl {
}
