package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for the outside media player library's renderers factory (not served here): it holds
 * the Context that the stand-in player opens its sources with.
 */
public class DefaultRenderersFactory {
    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
