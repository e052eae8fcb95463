/*
 * Wraps one ExoPlayer MediaSource, which AudioPlayback.play hands to the player's prepare call.
 */
package com.evnovia.playback;

import com.google.android.exoplayer2.source.MediaSource;

public class AudioItem {
    private MediaSource mediaSource;

    public AudioItem(MediaSource source) {
        mediaSource = source;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }
}
