package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in for the outside media player library's media source (not served here): the Uri of one
 * recording, which the stand-in player loads when prepared with it.
 */
public class MediaSource {
    private final Uri uri;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
