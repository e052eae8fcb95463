/*
 * Loads and shows a Google Ad Manager (DFP) interstitial for one placement, and reports each stage
 * of its life. loadAd builds or reuses a PublisherInterstitialAd and attaches a listener. The
 * listener's callbacks set the shared loaded and adIsLoading flags, send local broadcasts, notify
 * the impression listener and the onComplete callback, and send insight events. loadAd then
 * requests an ad only when none is loading or loaded. showAd later displays the filled ad on a
 * TaskManager task and clears loaded. sendInsightEvent stamps every event with placement,
 * waterfall, frequency-cap and power-wall state before sending it.
 */
package com.allefen.sdk.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.allefen.prefs.Prefs;
import com.allefen.sdk.ImpressionWaitUtils;
import com.allefen.sdk.R;
import com.allefen.sdk.powerwall.PowerWallOpportunityCounter;
import com.allefen.sdk.powerwall.PowerWallOptInUtil;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.PrefKeys;
import com.allefen.sdk.util.TaskManager;
import com.allefen.sdk.util.Util;
import com.xom.kinesis.event.InsightEvent;
import com.xom.kinesis.event.Insights;

/**
 * Dfp Interstitial Ad Controller
 */
public class DfpInterstitialAdController extends InterstitialAdController {

    private static final String LOG_TAG = DfpInterstitialAdController.class.getName();
    /**
     * Kept across loadAd calls while a request is pending or its ad is filled, and replaced
     * otherwise.
     */
    private PublisherInterstitialAd interstitialAd;
    /**
     * True from the moment a request is sent until onAdLoaded or onAdFailedToLoad fires, and it
     * blocks a second request on the same ad object.
     */
    private boolean adIsLoading = false;
    /**
     * Used only as waterfall_id on insight events, and only when it is non-empty.
     */
    private String waterfallId;

    /**
     * @param interstitialSource the enum that defines the interstitial source
     * @param placementId        DFP ad unit id
     */
    public DfpInterstitialAdController(Context context, InterstitialSource interstitialSource,
                                       AdProvider adProvider, Kind kind, String placementId,
                                       String waterfallId, int interstitialWait, String waterfallAction,
                                       TaskManager.Callback2<Integer> iCallback,
                                       ImpressionListener impressionListener) {
        super(context, interstitialSource, adProvider, kind, placementId, interstitialWait, waterfallAction, iCallback, impressionListener);
        this.waterfallId = waterfallId;
    }

    @Override
    public boolean isLoaded() {
        // Set true in onAdLoaded for placements that are not fill-only, and false after show, so a
        // fill-only fill never makes this return true.
        return loaded;
    }

    @Override
    public void loadAd() {
        // Without a context no ad object, string resource or broadcast can be made, so the call
        // returns without loading or reporting to onComplete.
        if (context == null) {
            Logger.error(LOG_TAG, "context is null");
            return;
        }
        // A fresh ad object is built only when none is loading or loaded, so a repeated call keeps
        // the ad that its request fills.
        if (interstitialAd == null || !(adIsLoading || interstitialAd.isLoaded())) {
            interstitialAd = new PublisherInterstitialAd(context);
            // An empty or null placementId falls back to the ad unit in the ad_unit_id string
            // resource.
            if (!TextUtils.isEmpty(placementId)) {
                Logger.debug(LOG_TAG, "loadAd placementId=" + placementId);
                interstitialAd.setAdUnitId(placementId);
            } else {
                interstitialAd.setAdUnitId(context.getString(R.string.ad_unit_id));
            }
        }

        // Sent on every call that gets past the context check, whether or not a new request goes
        // out below.
        sendInsightEvent(new InsightEvent("226"));

        // The listener is set again on every call, so a reused ad object has its earlier listener
        // replaced.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Intent localIntent = new Intent("ACTION_INTERSTITIAL_AD_CLOSED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                sendInsightEvent(new InsightEvent("225"));
            }

            @Override
            public void onAdLoaded() {
                // Clearing the flag here lets a later loadAd send a new request once this ad has
                // been shown.
                adIsLoading = false;
                Logger.debug(LOG_TAG, "loadAd, onAdLoaded");
                String status;
                // A fill-only placement is reported to onComplete as a success, but loaded stays
                // false and no broadcast, timestamp or impression-listener call is made, so
                // isLoaded keeps returning false for it.
                if (!isFillOnly()) {
                    loaded = true;
                    Intent localIntent = new Intent("ACTION_INTERSTITIAL_AD_LOADED");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    status = "load success";
                    // The load time is kept for callers through getAdLoadedTimeInMillis.
                    setAdLoadedTimeInMillis(clock.currentTimeMillis());
                    if (impressionListener != null) {
                        impressionListener.onAdLoaded(DfpInterstitialAdController.this);
                    }
                    sendInsightEvent(new InsightEvent("222"));
                } else {
                    status = "fillOnly Placement";
                }
                if (onComplete != null) {
                    onComplete.execute(true, null, " DFP interstitial - " + placementId + ", " + status);
                }
            }

            @Override
            public void onAdOpened() {
                Logger.debug(LOG_TAG, "loadAd, onAdOpened, placementId=" + placementId
                        + ", priority=" + getProviderPriority());
                Intent localIntent = new Intent("ACTION_INTERSTITIAL_AD_DISPLAYED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);

                // This class does not override getCurrentSourceWait, so the base value 0 is passed
                // on as the source wait.
                long currentSourceWait = getCurrentSourceWait();
                if (impressionListener != null) {
                    impressionListener.onImpression(interstitialSource, (int) currentSourceWait,
                            globalWaitOnImpression, null, DfpInterstitialAdController.this);
                }

                sendInsightEvent(new InsightEvent("227"));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Unknown codes keep this raw form, for example code 42 is reported as
                // errorCode=42. The four known codes get readable text for the insight message.
                String error = "errorCode=" + errorCode;
                switch (errorCode) {
                    case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                        error = "Internal error";
                        break;
                    case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                        error = "Invalid request";
                        break;
                    case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                        error = "Network Error";
                        break;
                    case PublisherAdRequest.ERROR_CODE_NO_FILL:
                        error = "No fill";
                        break;
                }
                Logger.debug(LOG_TAG, "loadAd, onAdFailedToLoad, errorCode:" + errorCode);
                adIsLoading = false;
                InsightEvent event = new InsightEvent("223");
                event.set("message", error);
                sendInsightEvent(event);
                // Every failure, not only no fill, starts the provider's wait under the
                // wait_on_no_fill_ prefix before onComplete is told the load failed.
                ImpressionWaitUtils.startProviderWait(adProvider, "wait_on_no_fill_");
                if (onComplete != null) {
                    onComplete.execute(false, null, " DFP interstitial - " + placementId
                            + ", loadAd, onAdFailedToLoad, errorCode:" + errorCode);
                }
            }


            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.debug(LOG_TAG, "loadAd, onAdLeftApplication, placementId=" + placementId
                        + ", priority=" + getProviderPriority());
                sendInsightEvent(new InsightEvent("224"));
            }
        });

        Logger.debug(LOG_TAG, "loadAd() got in, interstitialAd is null?:" + (interstitialAd == null));
        // A request goes out only when none is pending and the ad is not already filled. For
        // example, two loadAd calls in a row send one request, and the second call only replaces
        // the listener.
        if (!adIsLoading && interstitialAd != null && !interstitialAd.isLoaded()) {
            adIsLoading = true;
            Logger.debug(LOG_TAG, "loadAd() , adIsLoading=" + adIsLoading);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void showAd(InterstitialSource showSource) {
        // The base call records showSource first, so events sent from onAdOpened carry it as
        // action.
        super.showAd(showSource);
        Logger.debug(LOG_TAG, "show ad is called on method " + interstitialSource.name());
        // With no ad object the task does nothing, and with an unfilled one it only logs a
        // warning, so callers need isLoaded to be true before showing.
        TaskManager.runTask(LOG_TAG, "show dfp interstitial", () -> {
            if (interstitialAd != null) {
                if (!interstitialAd.isLoaded()) {
                    Logger.warn(LOG_TAG, "DFP interstitial NOT loaded yet");
                } else {
                    interstitialAd.show();
                    // Cleared after show so isLoaded reports false until the next fill;
                    // adIsLoading is already false, so loadAd can request again.
                    loaded = false;
                }
            }
        });
    }

    /**
     * Adds the controller's ad context to the insight event and sends it.
     */
    private void sendInsightEvent(InsightEvent event) {
        Logger.debug(LOG_TAG, "sendInsightEvent, event=" + event.getName());
        event.set("contextid", interstitialSource.getContextId());
        event.set("source", interstitialSource.name());
        // action is attached only once showAd has been called, so load-stage events before the
        // first show lack it.
        if (showSource != null) {
            event.set("action", showSource.name());
        }
        if (!TextUtils.isEmpty(getDisplayTypeString())) {
            event.set("type", getDisplayTypeString());
        }

        if (!TextUtils.isEmpty(getProviderTypeString())) {
            event.set("provider", getProviderTypeString());
        }

        // The floor is sent as text, for example 1.5f becomes "1.5".
        event.set("selected_ad_floor_value", Float.toString(getAdFloor()));
        if (!TextUtils.isEmpty(placementId)) {
            event.set("name", placementId);
        }

        if (!TextUtils.isEmpty(waterfallId)) {
            event.set("waterfall_id", waterfallId);
        }

        // The count reads 0 once the stored last impression falls before today's local midnight
        // (see FrequencyCapEnforcer.isNextDay).
        event.set("impression_count", FrequencyCapEnforcer.getInstance().getInterstitialImpressionCountForToday());
        // A missing cap is sent as 0, which FrequencyCapEnforcer treats as no cap.
        event.set("global_max_ads_per_day", Prefs.get(FrequencyCapEnforcer.GLOBAL_MAX_ADS_PER_DAY, 0).intValue());
        event.set("max_ad_stack_size", Prefs.get(PrefKeys.MAX_AD_STACK_SIZE, 0).intValue());
        event.set("ad_stack_size", getAdStackSize());
        // Sent as "true" or "false", depending on whether the global impression wait has time left
        // at this moment.
        event.set("global_impression_wait_active", String.valueOf(ImpressionWaitUtils.getGlobalImpressionWait(System.currentTimeMillis()) > 0));
        event.set("opportunity_count", PowerWallOpportunityCounter.getOpportunityCount());
        event.set(PrefKeys.OPT_IN_USER.getName(), String.valueOf(AdManager.isOptInUser()));
        event.set("ad_prime_experience", String.valueOf(AdManager.isAdPrimeExperience(System.currentTimeMillis())));
        event.set("is_key_guard_locked", String.valueOf(Util.isKeyguardLocked()));
        event.set(PowerWallOptInUtil.powerWallEnabled.getName(), String.valueOf(PowerWallOptInUtil.isPowerWallEnabled()));
        event.set("search_type", getSearchType());
        event.set("provider_waterfall_type", getProviderWaterfallType());
        Insights.send(event);
    }
}
