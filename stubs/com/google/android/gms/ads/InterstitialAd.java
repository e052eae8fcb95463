package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Mobile Ads' interstitial (no ad network is reachable here): a load fills
 * on the main thread, unless a test named the ad unit with {@link #setNoFill}; show opens and
 * closes the ad.
 */
public class InterstitialAd {
    private static final Set<String> noFillAdUnitIds = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** For tests: the ad units that answer no fill from now on; none when called without any. */
    public static synchronized void setNoFill(String... adUnitIds) {
        noFillAdUnitIds.clear();
        noFillAdUnitIds.addAll(Arrays.asList(adUnitIds));
    }

    private static synchronized boolean isNoFill(String adUnitId) {
        return noFillAdUnitIds.contains(adUnitId);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        load();
    }

    protected void load() {
        handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else if (isNoFill(adUnitId)) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
