package com.allefen.sdk.ads;

import android.content.Context;

import com.allefen.sdk.ImpressionWaitUtils;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.TaskManager;

/**
 * This represents an Interstitial Ad that may get displayed to the user.
 * It should be extended and implemented to display an Interstitial ad for
 * a particular provider.
 */
public abstract class InterstitialAdController extends AdController {

    /**
     * Listener notified when the ad is loaded and when it is shown to the user.
     * The source and global wait values are passed along with the impression.
     */
    public interface ImpressionListener {
        void onImpression(InterstitialSource source, int sourceWait, int globalWait, String onIntercept, InterstitialAdController controller);

        void onAdLoaded(InterstitialAdController controller);
    }

    private static final String LOG_TAG = "com.allefen.sdk.ads.InterstitialAdController";
    protected InterstitialSource interstitialSource;
    protected InterstitialSource showSource;
    /**
     * Subclasses set this to true when a load succeeds and back to false after a show.
     */
    protected boolean loaded;
    protected ImpressionListener impressionListener;
    protected int globalWaitOnImpression;
    protected String waterFallAction;
    protected long adLoadedTimeInMillis; //The value is overriden when Ad loaded
    protected int adAttemptNumber;

    protected String previousAdFillStatus;
    protected String searchType;
    /**
     * These flags are volatile so a write on one thread is seen by reads on another.
     */
    private volatile boolean isLastKnownAdFill;
    private volatile boolean isRetryAttempt;

    /**
     * InterstitialAdController constructor
     *
     * @param context            the context passed to the base controller
     * @param interstitialSource the interstitial source associated with this controller
     * @param adProvider         the ad provider associated with this instance
     */
    public InterstitialAdController(Context context,
                                    InterstitialSource interstitialSource,
                                    AdProvider adProvider,
                                    Kind kind,
                                    String placementId,
                                    int interstitialWait,
                                    String action,
                                    TaskManager.Callback2<Integer> onComplete,
                                    ImpressionListener impressionListener) {
        // The action is handed to the base controller; this class does not store it itself.
        super(context, adProvider, kind, placementId, action, onComplete);
        this.interstitialSource = interstitialSource;
        this.globalWaitOnImpression = interstitialWait;
        this.impressionListener = impressionListener;
        if (this.waterFallAction != null) {
            this.waterFallAction = this.waterFallAction.toString();
        }
    }

    /**
     * Load an ad from the ad provider.
     */
    @Override
    public abstract void loadAd();

    /**
     * Whether the ad has been loaded.
     */
    public abstract boolean isLoaded();

    /**
     * Records the source that asked to show the ad; subclasses show the loaded ad.
     */
    public void showAd(InterstitialSource showSource) {
        // The requesting source is stored before a subclass shows the ad, so insight events from
        // the show can report it as the action.
        this.showSource = showSource;
    }

    /**
     * No-op by default.
     */
    @Override
    public void pauseAd() {
    }

    /**
     * No-op by default.
     */
    @Override
    public void resumeAd() {
    }

    /**
     * No-op by default.
     */
    @Override
    public void unbindAdView(boolean adDestroyed) {
    }

    /**
     * Returns 0 by default; subclasses may override it to report a per-source wait, which is
     * passed to the impression listener.
     */
    public long getCurrentSourceWait() {
        return 0;
    }

    /**
     * Ad LoadedTimestamp
     */
    public long getAdLoadedTimeInMillis() {
        return adLoadedTimeInMillis;
    }

    /**
     * Ad LoadedTimestamp
     */
    public void setAdLoadedTimeInMillis(long adLoadedTimeInMillis) {
        this.adLoadedTimeInMillis = adLoadedTimeInMillis;
    }

    public void setAdAttemptNumber(int adAttemptNumber) {
        this.adAttemptNumber = adAttemptNumber;
    }


    /**
     * Previous Ad Fill Status
     */
    public void setPreviousAdFillStatus(String previousAdFillStatus) {
        this.previousAdFillStatus = previousAdFillStatus;
    }

    /**
     * This reads the shared interstitial manager's stack, not state held by this controller.
     */
    public int getAdStackSize() {
        return AdManagerInterstitial.getInstance().getAdStackSize();
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setRetryAttempt(boolean retryAttempt) {
        this.isRetryAttempt = retryAttempt;
    }

    /**
     * Only the setter below changes this; this class never sets it on its own.
     */
    public boolean isLastKnownAdFill() {
        return isLastKnownAdFill;
    }

    public void setLastKnownAdFill(boolean lastKnownAdFill) {
        isLastKnownAdFill = lastKnownAdFill;
    }

    /**
     * For network controllers, on their network's fill: as DfpInterstitialAdController does, a
     * fill-only placement only reports success; any other is marked loaded, stamped and stacked.
     */
    protected void reportAdLoaded(String network) {
        String status = "fillOnly Placement";
        if (!isFillOnly()) {
            loaded = true;
            setAdLoadedTimeInMillis(clock.currentTimeMillis());
            if (impressionListener != null) {
                impressionListener.onAdLoaded(this);
            }
            status = "load success";
        }
        if (onComplete != null) {
            onComplete.execute(true, null, " " + network + " interstitial - " + placementId + ", " + status);
        }
    }

    /**
     * For network controllers, on a failed load: starts the provider's no-fill wait and reports
     * the failure so the waterfall moves on.
     */
    protected void reportAdFailedToLoad(String network, String error) {
        ImpressionWaitUtils.startProviderWait(adProvider, "wait_on_no_fill_");
        if (onComplete != null) {
            onComplete.execute(false, null, " " + network + " interstitial - " + placementId + ", " + error);
        }
    }

    /**
     * For network controllers, when their ad opens: the impression.
     */
    protected void reportAdOpened() {
        if (impressionListener != null) {
            impressionListener.onImpression(interstitialSource, (int) getCurrentSourceWait(),
                    globalWaitOnImpression, null, this);
        }
    }

    /**
     * For network controllers, on show: shows the ad when their network has it ready, as
     * DfpInterstitialAdController does, and only warns when it is not.
     */
    protected void showWhenReady(String network, boolean ready, Runnable show) {
        if (!ready) {
            Logger.warn(getClass().getName(), network + " interstitial NOT loaded yet");
            return;
        }
        show.run();
        loaded = false;
    }
}
