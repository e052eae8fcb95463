/*
 * Loads and shows one InMobi interstitial for a waterfall provider. loadAd parses the placement id
 * as a long and, when that fails, reports a load failure without creating an ad. Otherwise it
 * creates an InMobiInterstitial whose listener sends load, failure and display events to the
 * inherited reportAdLoaded, reportAdFailedToLoad and reportAdOpened. showAd runs the base showAd,
 * then gives showWhenReady the ad's isReady result and the show action.
 */
package com.allefen.sdk.ads;

import android.content.Context;

import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.TaskManager;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

/**
 * InMobi Interstitial Ad Controller; InMobi placement ids are numbers.
 */
public class InMobiInterstitialAdController extends InterstitialAdController {

    private static final String LOG_TAG = InMobiInterstitialAdController.class.getName();
    private static final String NETWORK = "InMobi";
    private InMobiInterstitial interstitialAd;

    public InMobiInterstitialAdController(Context context, InterstitialSource interstitialSource,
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
        long inMobiPlacementId;
        try {
            // Parsing accepts only a decimal long, so "12345" works while "abc" or "" throws
            // NumberFormatException.
            inMobiPlacementId = Long.parseLong(placementId);
        } catch (NumberFormatException e) {
            // The failure is reported with the fixed reason "bad placement id" and loadAd returns.
            // interstitialAd keeps its earlier value, which is null on a first load.
            reportAdFailedToLoad(NETWORK, "bad placement id");
            return;
        }
        // The listener is given to the constructor, so it is in place before load() is called.
        interstitialAd = new InMobiInterstitial(context, inMobiPlacementId, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                reportAdLoaded(NETWORK);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                Logger.debug(LOG_TAG, "loadAd, onAdLoadFailed:" + status.getMessage());
                // The request status message is passed on as the failure reason.
                reportAdFailedToLoad(NETWORK, status.getMessage());
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
                reportAdOpened();
            }
        });
        interstitialAd.load();
    }

    @Override
    public void showAd(InterstitialSource showSource) {
        super.showAd(showSource);
        // The readiness test is evaluated here. It is false when no ad was created, including
        // after a bad placement id, and when InMobi has not loaded the ad.
        showWhenReady(NETWORK, interstitialAd != null && interstitialAd.isReady(), () -> interstitialAd.show());
    }
}
