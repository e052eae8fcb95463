/*
 * Loads and shows one AdMob interstitial for a waterfall provider. loadAd initializes Mobile Ads
 * with the app id given at construction and builds a fresh InterstitialAd for the placement. It
 * routes the ad's load, failure and open events to the inherited reportAdLoaded,
 * reportAdFailedToLoad and reportAdOpened. showAd runs the base showAd first, then passes
 * showWhenReady a readiness test and the show action. isLoaded returns the inherited loaded flag,
 * not the AdMob ad's own state.
 */
package com.allefen.sdk.ads;

import android.content.Context;

import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.TaskManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * AdMob Interstitial Ad Controller
 */
public class AdMobInterstitialAdController extends InterstitialAdController {

    private static final String LOG_TAG = AdMobInterstitialAdController.class.getName();
    private static final String NETWORK = "AdMob";
    /**
     * This app id is passed to MobileAds.initialize on every load.
     */
    private final String adMobAppId;
    private InterstitialAd interstitialAd;

    public AdMobInterstitialAdController(Context context, InterstitialSource interstitialSource,
                                         AdProvider adProvider, String adMobAppId, Kind kind,
                                         String placementId, String waterfallId, int interstitialWait,
                                         String waterfallAction, TaskManager.Callback2<Integer> iCallback,
                                         ImpressionListener impressionListener) {
        super(context, interstitialSource, adProvider, kind, placementId, interstitialWait, waterfallAction, iCallback, impressionListener);
        this.adMobAppId = adMobAppId;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadAd() {
        MobileAds.initialize(context, adMobAppId);
        // Each load makes a new InterstitialAd and replaces the one held, so a later show always
        // uses the newest request.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(placementId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                reportAdLoaded(NETWORK);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(LOG_TAG, "loadAd, onAdFailedToLoad, errorCode:" + errorCode);
                // The numeric code is passed on as text, e.g. error code 3 becomes "errorCode=3".
                reportAdFailedToLoad(NETWORK, "errorCode=" + errorCode);
            }

            @Override
            public void onAdOpened() {
                reportAdOpened();
            }
        });
        // The listener is attached before the request is sent, so the load result reaches the
        // report methods.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showAd(InterstitialSource showSource) {
        super.showAd(showSource);
        // The test is evaluated here, before showWhenReady runs. It is false when no load has run
        // yet and when the AdMob ad has not finished loading.
        showWhenReady(NETWORK, interstitialAd != null && interstitialAd.isLoaded(), () -> interstitialAd.show());
    }
}
