package com.allefen.sdk.ads;

/**
 * The ad network behind a waterfall provider; ADEX is served through Google's DFP.
 */
public enum AdProviderType {
    ADEX,
    ADMOB,
    INMOBI,
    FACEBOOK
}
