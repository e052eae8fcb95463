package com.allefen.sdk.ads;

/**
 * The kind of ad unit a waterfall is asked for.
 */
public enum AdUnitType {
    INTERSTITIAL
}
