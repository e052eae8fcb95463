/*
 * Loads and shows one Facebook Audience Network interstitial for a waterfall provider. loadAd
 * builds a fresh InterstitialAd for the placement id. It sends load, error and display events to
 * the inherited reportAdLoaded, reportAdFailedToLoad and reportAdOpened, and only logs a
 * dismissal. showAd runs the base showAd first, then hands showWhenReady a readiness test taken
 * from the Facebook ad and the show action. isLoaded returns the inherited loaded flag.
 */
package com.allefen.sdk.ads;

import android.content.Context;

import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.TaskManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook Audience Network Interstitial Ad Controller
 */
public class FacebookInterstitialAdController extends InterstitialAdController {

    private static final String LOG_TAG = FacebookInterstitialAdController.class.getName();
    private static final String NETWORK = "Facebook";
    private InterstitialAd interstitialAd;

    public FacebookInterstitialAdController(Context context, InterstitialSource interstitialSource,
                                            AdProvider adProvider, Kind kind, String placementId,
                                            String waterfallId, int interstitialWait, String waterfallAction,
                                            TaskManager.Callback2<Integer> iCallback,
                                            ImpressionListener impressionListener) {
        super(context, interstitialSource, adProvider, kind, placementId, interstitialWait, waterfallAction, iCallback, impressionListener);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadAd() {
        // The placement id goes straight into the constructor. Each load replaces the previously
        // held ad object.
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                reportAdLoaded(NETWORK);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Logger.debug(LOG_TAG, "loadAd, onError:" + error.getErrorMessage());
                // The library's error message is passed on as the failure reason, unchanged.
                reportAdFailedToLoad(NETWORK, error.getErrorMessage());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                reportAdOpened();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A dismissal only logs; no report method is called for it.
                Logger.debug(LOG_TAG, "onInterstitialDismissed, placementId=" + placementId);
            }
        });
        // The listener is set before loadAd, so no load event arrives without a handler.
        interstitialAd.loadAd();
    }

    @Override
    public void showAd(InterstitialSource showSource) {
        super.showAd(showSource);
        // isAdLoaded is checked now. It is false both before any load and when the Facebook ad has
        // not loaded.
        showWhenReady(NETWORK, interstitialAd != null && interstitialAd.isAdLoaded(), () -> interstitialAd.show());
    }
}
