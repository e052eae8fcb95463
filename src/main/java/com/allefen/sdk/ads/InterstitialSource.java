package com.allefen.sdk.ads;

/**
 * Where an interstitial is loaded and shown from; insights report the context id.
 */
public enum InterstitialSource {
    POWERWALL(146);

    private final int contextId;

    InterstitialSource(int contextId) {
        this.contextId = contextId;
    }

    public int getContextId() {
        return contextId;
    }
}
