/*
 * Fetches an interstitial ad waterfall from the cloud API, requests ads from its providers one at
 * a time, keeps each filled ad in an in-memory list and shows the unexpired ad with the highest
 * floor. Control runs asynchronously from loadInterstitial through the Retrofit callback into
 * handleWaterFallResponse and startWaterfall. From there a shared callback drives
 * requestInterstitial and retryOrMoveToNext until BinaryWaterfall returns no provider, and then
 * showAd runs. Fill and impression events arrive through impressionListener, which updates the
 * shared volatile fields of the singleton. A failed request, an empty waterfall or a no-fill
 * result ends with AdService.scheduleNext.
 */
package com.allefen.sdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.allefen.prefs.Prefs;
import com.allefen.sdk.ImpressionWaitUtils;
import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.cloud.PeelCloud;
import com.allefen.sdk.powerwall.PowerWallOpportunityCounter;
import com.allefen.sdk.service.AdService;
import com.allefen.sdk.util.ABTest;
import com.allefen.sdk.util.Clock;
import com.allefen.sdk.util.ContextProvider;
import com.allefen.sdk.util.DeviceInfo;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.PrefKeys;
import com.allefen.sdk.util.TaskManager;
import com.allefen.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class manages getting ad from all providers based on the waterfall received from server and caches some ads in the memory to be showed later
 * This is using Binary waterfall searching algorithm to make ad requests
 */
public class AdManagerInterstitial {

    private static final String LOG_TAG = AdManagerInterstitial.class.getName();

    /**
     * Eagerly created singleton, built when the class loads.
     */
    private static final AdManagerInterstitial instance = new AdManagerInterstitial();

    public static final String OEM_RELEASE = "PlayStore";

    /**
     * Set in loadFullAd and read later by startWaterfall. It stays null until the first load, so
     * impressionListener falls back to Clock.getInstance().
     */
    private Clock clock;

    /**
     * Fallback stored as the max stack size when the waterfall reports zero or less.
     */
    public static final Integer STACK_DEFAULT_SIZE = 1;

    /**
     * The ad picked for display. It is set to the top of the stack on each fill and by
     * showCachedInterstitial, and cleared on impression; showAd only shows something when this is
     * non-null.
     */
    private volatile InterstitialAdController loadedInterstitialAd;

    /**
     * Last ad filled during the current waterfall. It is reset for each waterfall response and is
     * the source of the single retry in retryOrMoveToNext.
     */
    private volatile InterstitialAdController lastFillFromWaterfall;

    public static long adRequestedTimeInMillis = 0;

    public static AdManagerInterstitial getInstance() {
        return instance;
    }
    private final boolean IS_ACQUIRED_BY_AD_CAMPAIGN = true;

    /**
     * Holds the controller built by the most recent requestInterstitial call, which then loads it.
     */
    private volatile InterstitialAdController interstitialAd;

    /**
     * Filled ads. onAdLoaded appends to it, removeExpiredAdFromList drops expired entries, and
     * onImpression removes the ad that was shown.
     */
    private volatile List<InterstitialAdController> interstitialAdList = new ArrayList<>();

    /**
     * Floors of the ads filled in the current waterfall, cleared when a waterfall starts.
     */
    private volatile List<Float> adFloors = new ArrayList<>();

    private volatile InterstitialSource lastSourceThatCached = null;

    /**
     * Highest floor filled in the current waterfall, passed to BinaryWaterfall.getNextProvider. It
     * is reset to 0 for each waterfall response.
     */
    private float lastBestFillFloorValue = 0;
    /**
     * True once the one allowed retry of the last filled provider has been used in this waterfall.
     */
    private boolean isLastBestFillRetried;

    /**
     * Comma-joined floors of the unexpired ads, rebuilt on every prune; floors 2.0 then 1.5 give
     * "2.0,1.5".
     */
    private String availableAdFloorValues = "";

    /**
     * Called to load the interstitial in the background.
     * @param source InterstitialSource the name of the interstitial
     * @param closeFileBuffersOnAdLoad passed through to loadFullAd
     * @param context Context
     */
    public synchronized void loadInterstitial(InterstitialSource source, boolean closeFileBuffersOnAdLoad, Context context) {
        // The lock only covers enqueueing the request; the waterfall itself continues later in
        // callbacks outside it.
        loadFullAd(source, closeFileBuffersOnAdLoad, context);
    }

    /**
     * Called internally to load the full ad
     * @param source InterstitialSource the name of the interstitial
     * @param closeFileBuffersOnAdLoad not used
     * @param context Context
     */
    private void loadFullAd(final InterstitialSource source, boolean closeFileBuffersOnAdLoad, Context context) {
        // Stored in the field because startWaterfall and impressionListener read it later.
        clock = Clock.getInstance();
        // The clock's string form becomes the request id shared by every controller in this
        // waterfall.
        final String requestId = clock.toString();
        final long waterfallStartTimeInMillis = System.currentTimeMillis();
        // The request always names POWERWALL, whatever source was passed. It also sends the hour
        // of day and today's impression count from FrequencyCapEnforcer; the passed source is only
        // used by the callbacks.
        Logger.debug(LOG_TAG, "...ABOUT to call waterfall");
        // by default it will use powerwall
        PeelCloud.getAdResourceClient(context).getAdExperimentWaterfall(AdUnitType.INTERSTITIAL, DeviceInfo.getInfo(context), InterstitialSource.POWERWALL.name(), ABTest.getDeviceIdBasedCellId(Util.getAndroidId(context))
                , PeelSdk.VERSION_NAME, Util.getAppPackageName(context), Prefs.get(PeelSdk.APP_ACTIVATED_DATE_IN_YYYYMMDD), Prefs.get(PeelSdk.PEEL_SDK_VERSION_NAME), Util.getHourOfDay(System.currentTimeMillis()), FrequencyCapEnforcer.getInstance().getInterstitialImpressionCountForToday()).enqueue(new Callback<AdWaterfall>() {

            @Override
            public void onResponse(Call<AdWaterfall> call, Response<AdWaterfall> response) {
                handleWaterFallResponse(response, source, requestId, waterfallStartTimeInMillis);
            }

            @Override
            public void onFailure(Call<AdWaterfall> call, Throwable t) {
                // A network or conversion failure runs no waterfall and just schedules the next
                // cycle.
                Logger.warnWithThrowable(LOG_TAG, LOG_TAG, t);
                AdService.scheduleNext();
            }
        });
    }

    /**
     * parses the api response to create AdWaterfall and kickoff waterfall
     * @param response retrofit response
     * @param source InterstitialSource
     * @param requestId String
     * @param waterfallStartTimeInMillis long
     */
    private void handleWaterFallResponse(Response<AdWaterfall> response, final InterstitialSource source, String requestId, long waterfallStartTimeInMillis) {
        // An HTTP error or empty body stops here, before the per-waterfall fill state is reset.
        if (!response.isSuccessful() || response.body() == null) {
            Logger.error(LOG_TAG, "response is failed or empty");
            AdService.scheduleNext();
            return;
        }
        AdWaterfall waterfall = response.body();
        List<AdProvider> adProviders = waterfall.getAdProviders();
        // The reset happens before the provider check, so an empty provider list also clears the
        // previous waterfall's fill tracking.
        lastBestFillFloorValue = 0;
        lastFillFromWaterfall = null;
        isLastBestFillRetried = false;
        if (adProviders == null || adProviders.isEmpty()) {
            Logger.error(LOG_TAG, "provider list is empty");
            AdService.scheduleNext();
            return;
        }
        Logger.debug(LOG_TAG, "waterfall.getId:" + waterfall.getId() + ", size=" + adProviders.size());
        // A non-positive value from the server stores STACK_DEFAULT_SIZE, so 0 stores 1.
        Prefs.put(PrefKeys.MAX_AD_STACK_SIZE, waterfall.getMaxAdStackSize() > 0 ? waterfall.getMaxAdStackSize() : STACK_DEFAULT_SIZE);
        Prefs.put(FrequencyCapEnforcer.GLOBAL_MAX_ADS_PER_DAY, waterfall.getGlobalMaxAdsPerDay());
        startWaterfall(waterfall, requestId, source, waterfallStartTimeInMillis);
    }

    /**
     * calls first provider fetched from Binary Waterfall. will move to next provider recursively until provider list is finished
     * @param waterfall
     * @param requestId
     * @param source - cached or full-ad
     * @param waterfallStartTimeInMillis
     */
    private void startWaterfall(final AdWaterfall waterfall, final String requestId, final InterstitialSource source, long waterfallStartTimeInMillis) {
        // A fresh search state is built for each waterfall and uses the clock set in loadFullAd.
        final BinaryWaterfall state = new BinaryWaterfall(waterfall, requestId, clock.currentTimeMillis(), waterfallStartTimeInMillis);
        Logger.debug(LOG_TAG, "Start interstitial waterfall ");
        AdProvider provider = state.getFirstProvider();
        // One callback instance is handed to every controller in this waterfall, and each
        // controller reports its fill result through it.
        final TaskManager.Callback2<Integer> callback = new TaskManager.Callback2<Integer>() {

            @Override
            public void execute(boolean result, Integer data, String message) {
                handleResult(result, data, message);
            }

            public void handleResult(boolean result, Integer data, String message) {
                Logger.debug(LOG_TAG, "####Result : " + result + ", " + data + ", " + message);
                // In binary mode every result, fill or not, asks for the next provider. In linear
                // mode a no-fill moves on, while a fill ends the walk at once. retryOrMoveToNext
                // returns true only when no provider is left.
                if (state.isBinarySearch() || !result) {
                    final boolean mustShutdown = retryOrMoveToNext(this, result, waterfall, message, state, requestId, source);
                    if (mustShutdown) {
                        showAd(source);
                    }
                    return;
                }
                showAd(source);
            }
        };
        adFloors.clear();
        requestInterstitial(waterfall, state, provider, requestId, source, callback);
    }

    /**
     * loadedInterstitialAd is the best ad in the whole stack, which can include fills from earlier
     * waterfalls, so a no-fill waterfall can still lead to a show.
     */
    private void showAd(InterstitialSource source) {
        if (loadedInterstitialAd != null) {
            Logger.debug(LOG_TAG, "####Binary waterfall has ended with Fill. check to show ad");
            // The show is posted 5000 ms later through ImpressionWaitUtils instead of being shown
            // directly.
            TaskManager.postDelayed(LOG_TAG, "showAd", () -> ImpressionWaitUtils.showInterstitial(ContextProvider.getAppContext(), source), 5000);
        } else {
            Logger.debug(LOG_TAG, "####Binary waterfall has ended No Fill");
            AdService.scheduleNext();
        }
    }

    /**
     * Returns true when the waterfall has ended. Example: getNextProvider returns null, the last
     * filled provider has retryOnFill set and no retry has happened yet, so that provider is
     * requested again. When null comes back a second time, the flag is already set and the method
     * returns true.
     */
    private boolean retryOrMoveToNext(TaskManager.Callback2<Integer> callback, boolean result, AdWaterfall waterfall, String message, BinaryWaterfall state, String requestId, InterstitialSource source) {
        Logger.debug(LOG_TAG, "retryOrMoveToNext = " + result + ", " + message);
        AdProvider provider = state.getNextProvider(result, message, lastBestFillFloorValue);
        if (isRetryRequired(provider)) {
            isLastBestFillRetried = true;
            provider = lastFillFromWaterfall.getAdProvider();
        }
        if (provider == null) {
            Logger.debug(LOG_TAG, "waterfall has ended");
            return true;
        }
        requestInterstitial(waterfall, state, provider, requestId, source, callback);
        return false;
    }

    /**
     * All conditions must hold: no next provider, a last fill with a provider, retryOnFill enabled
     * on it, and no retry used yet.
     */
    private boolean isRetryRequired(AdProvider provider) {
        return provider == null && lastFillFromWaterfall != null && lastFillFromWaterfall.getAdProvider() != null && lastFillFromWaterfall.getAdProvider().isRetryOnFill() && !isLastBestFillRetried;
    }

    /**
     * Requests an interstitial from the given provider
     * @param waterfall Current waterfall
     * @param state current state if binary waterfall
     * @param provider the provider for which interstitial is requested
     * @param requestId current request id
     * @param source InterstitialSource of cached or full-ad
     * @param callback to send the results back
     */
    private void requestInterstitial(AdWaterfall waterfall, BinaryWaterfall state, AdProvider provider, String requestId, InterstitialSource source, TaskManager.Callback2<Integer> callback) {
        try {
            // Only the first placement id is used. An empty list or a null provider throws, which
            // the catch below reports as a failed request.
            String placementId = provider.getPlacementIds().get(0);
            AdProviderType providerType = provider.getProviderType();
            // Prefers the current context and falls back to the application context when there is
            // none.
            Context context = ContextProvider.getCurrentContext();
            if (context == null) {
                context = ContextProvider.getAppContext();
            }
            if (providerType == AdProviderType.ADEX) {
                interstitialAd = new DfpInterstitialAdController(context, source, provider, AdController.Kind.FULL_SCREEN, placementId, waterfall.getWaterfallId(), waterfall.getGlobalWaitOnImpression(), requestId, callback, impressionListener);
            } else if (providerType == AdProviderType.ADMOB && !TextUtils.isEmpty(getAdMobAppId())) {
                interstitialAd = new AdMobInterstitialAdController(context, source, provider, getAdMobAppId(), AdController.Kind.FULL_SCREEN, placementId, waterfall.getWaterfallId(), waterfall.getGlobalWaitOnImpression(), requestId, callback, impressionListener);
            } else if (providerType == AdProviderType.INMOBI) {
                interstitialAd = new InMobiInterstitialAdController(context, source, provider, AdController.Kind.FULL_SCREEN, placementId, waterfall.getWaterfallId(), waterfall.getGlobalWaitOnImpression(), requestId, callback, impressionListener);
            } else if (providerType == AdProviderType.FACEBOOK) {
                interstitialAd = new FacebookInterstitialAdController(context, source, provider, AdController.Kind.FULL_SCREEN, placementId, waterfall.getWaterfallId(), waterfall.getGlobalWaitOnImpression(), requestId, callback, impressionListener);
            } else {
                // The failure callback lets the waterfall advance past a provider that cannot be
                // built.
                callback.execute(false, null, "unknown providerType = " + providerType);
                Logger.warn(LOG_TAG, "unknown providerType = " + providerType);
                return;
            }
            if (interstitialAd == null) {
                return;
            }
            // Binary-search details are attached only in binary mode.
            if (state != null && state.isBinarySearch()) {
                interstitialAd.setAdAttemptNumber(state.getAttemptNumber());
                interstitialAd.setPreviousAdFillStatus(state.getPreviousFillStatus());
                interstitialAd.setSearchType("Binary");
            }
            // Tells the controller whether this request is the single retry of the last filled
            // provider.
            interstitialAd.setRetryAttempt(isLastBestFillRetried);
            // loadAd is always invoked on the UI thread, directly if already there or posted
            // otherwise.
            if (TaskManager.isUiThread()) {
                interstitialAd.loadAd();
            } else {
                TaskManager.runOnUiThread(LOG_TAG, "force to run on ui thread for interstitialAd.loadAD()", () -> interstitialAd.loadAd());
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(LOG_TAG, "requestInterstitial", e);
            // Reported as a failure, so the waterfall moves on and the next cycle is scheduled.
            callback.execute(false, null, "requestInterstitial: " + e);
        }
    }

    /**
     * @return the AdMob app id stored in prefs
     */
    private static String getAdMobAppId() {
        // May be null or empty; the caller tests it with TextUtils.isEmpty.
        final String appId = Prefs.get(PrefKeys.ADMOB_APP_ID);
        Logger.debug(LOG_TAG, "getAdMobAppId()...adMob... appId=" + appId);
        return appId;
    }

    public int getAdStackSize() {
        return interstitialAdList != null ? interstitialAdList.size() : 0;
    }

    /**
     * An ad expires when loadedTime plus expiration seconds times 1000 is not after now; a null
     * controller or provider counts as expired. Example: loaded at 10,000 ms with 60 s expiration,
     * so now=69,999 is fresh and now=70,000 is expired.
     */
    boolean isAdExpired(long now, InterstitialAdController adLoader) {
        boolean isExpired = true;
        if (adLoader != null) {
            AdProvider adProvider = adLoader.getAdProvider();
            if (adProvider != null) {
                int expirationTimeInSeconds = adProvider.getExpirationTimeInSeconds();
                isExpired = adLoader.getAdLoadedTimeInMillis() + (expirationTimeInSeconds * 1000) > now ? false : true;
            }
        }
        Logger.debug(LOG_TAG, "isAdExpired: " + isExpired);
        return isExpired;
    }

    public boolean isAdAvailableToShow(long now) {
        return isAdAvailableInStack(now);
    }

    /**
     * Prunes expired ads and reports true only when the count reaches the max stack size. With a
     * max of 2 and one valid ad, it returns false.
     */
    private boolean isAdAvailableInStack(long now) {
        boolean isAdAvailable = false;
        if (interstitialAdList == null || interstitialAdList.size() == 0) {
            Logger.debug(LOG_TAG, "####isAdAvailableInStackToShow > List is empty");
            return false;
        }
        removeExpiredAdFromList(now);
        Logger.debug(LOG_TAG, "####isAdAvailableInStackToShow > maxStackSize " + ImpressionWaitUtils.getMaxAdStackSize() + ", list Size " + interstitialAdList.size());
        if (ImpressionWaitUtils.getMaxAdStackSize() <= interstitialAdList.size()) {
            isAdAvailable = true;
        }
        return isAdAvailable;
    }

    /**
     * Same pruning, but true whenever at least one unexpired ad remains, whatever the max stack
     * size.
     */
    public boolean isAdAvailableInStackToShow(long now) {
        boolean isAdAvailable = false;
        if (interstitialAdList == null || interstitialAdList.size() == 0) {
            Logger.debug(LOG_TAG, "####isAdAvailableInStackToShow > List is empty");
            return false;
        }
        removeExpiredAdFromList(now);
        Logger.debug(LOG_TAG, "####isAdAvailableInStackToShow > maxStackSize " + ImpressionWaitUtils.getMaxAdStackSize() + ", list Size " + interstitialAdList.size());
        if (interstitialAdList.size() > 0) {
            isAdAvailable = true;
        }
        return isAdAvailable;
    }

    /**
     * Prunes with the current wall time and returns the best remaining ad without removing it from
     * the list.
     */
    private InterstitialAdController getTopValueAdFromStack() {
        return removeExpiredAdFromList(System.currentTimeMillis());
    }

    /**
     * Uses the same instance lock as loadInterstitial and showCachedInterstitial. The best ad is
     * the one with the highest floor, and a tie goes to the earliest loaded. Example: floor 1.5 at
     * t=100, 2.0 at t=200 and 2.0 at t=150 selects the 2.0 ad loaded at 150. Returns null when the
     * list is empty or all ads are expired.
     */
    private synchronized InterstitialAdController removeExpiredAdFromList(long now) {
        availableAdFloorValues = "";
        InterstitialAdController topLoader = null;
        List<InterstitialAdController> adList = new ArrayList<>();
        if (isAdStackNotEmpty()) {
            for (InterstitialAdController adLoader : interstitialAdList) {
                boolean isExpired = isAdExpired(now, adLoader);
                if (isExpired) {
                    adList.add(adLoader);
                } else {
                    availableAdFloorValues = TextUtils.isEmpty(availableAdFloorValues) ? String.valueOf(adLoader.getAdProvider().getAdFloor()) : availableAdFloorValues.concat(",").concat(String.valueOf(adLoader.getAdProvider().getAdFloor()));
                    if (topLoader == null || topLoader.getAdProvider().getAdFloor() < adLoader.getAdProvider().getAdFloor() || (topLoader.getAdProvider().getAdFloor() == adLoader.getAdProvider().getAdFloor() && topLoader.getAdLoadedTimeInMillis() > adLoader.getAdLoadedTimeInMillis())) {
                        Logger.debug(LOG_TAG, "####Ad selected " + adLoader.getId() + ", " + adLoader.getAdProvider().getAdFloor() + ", " + adLoader.getProviderPriority() + ", " + adLoader.getAdLoadedTimeInMillis() + ", Size : " + interstitialAdList.size());
                        topLoader = adLoader;
                    }
                }
            }
            // Expired ads are removed after the loop, since removing inside the for-each would
            // throw ConcurrentModificationException.
            interstitialAdList.removeAll(adList);
        }
        return topLoader;
    }

    public boolean isAdStackNotEmpty() {
        return getAdStackSize() > 0;
    }

    /**
     * clear the internal ad stack.
     */
    void clearAdStack() {
        // Leaves loadedInterstitialAd untouched.
        if (interstitialAdList != null) {
            interstitialAdList.clear();
        }
    }

    /**
     * To show the Cached Interstitial
     * @param source InterstitialSource of cached or full-ad
     */
    public synchronized void showCachedInterstitial(InterstitialSource source) {
        loadInterstitialFromStack(source, true);
    }

    /**
     * With showTrace false nothing happens. The chosen ad stays in the list until onImpression
     * removes it.
     */
    public void loadInterstitialFromStack(InterstitialSource source, boolean showTrace) {
        if (showTrace) {
            loadedInterstitialAd = getTopValueAdFromStack();
            if (loadedInterstitialAd != null) {
                Logger.debug(LOG_TAG, "####Ad Showing " + loadedInterstitialAd.getId() + ", " + loadedInterstitialAd.getAdProvider().getAdFloor() + ", " + loadedInterstitialAd.getProviderPriority() + ", " + loadedInterstitialAd.getAdLoadedTimeInMillis());
                loadedInterstitialAd.showAd(source);
            }
        }
    }

    private enum AdAction {

        AD_LOADED,
        AD_EXPIRED,
        AD_IMPRESSION
    }

    /**
     * Passed to every controller, so fills and impressions from any provider update this manager's
     * shared state.
     */
    private final InterstitialAdController.ImpressionListener impressionListener = new InterstitialAdController.ImpressionListener() {

        @Override
        public void onImpression(InterstitialSource source, int sourceWait, int waitOnImpression, String placementId, final InterstitialAdController currentInterstitialAd) {
            Clock clock = AdManagerInterstitial.this.clock == null ? Clock.getInstance() : AdManagerInterstitial.this.clock;
            long now = clock.currentTimeMillis();
            Logger.debug(LOG_TAG, "####LFF onImpression, globalWaitOnImpression=" + waitOnImpression);
            // Deadline = now + waitOnImpression seconds; now=1,000,000 ms with a wait of 30 gives
            // 1,030,000.
            long waitOnImpressionInMillis = clock.currentTimeMillis() + (waitOnImpression * 1000L);
            // this the time stamp to check wait on impression
            Prefs.put(PrefKeys.WAIT_ON_IMPRESSION_TIME, waitOnImpressionInMillis);
            if (currentInterstitialAd != null) {
                // update the impression stats
                FrequencyCapEnforcer.getInstance().onImpression(now);
            }
            // Removes the ad that was selected for display, which is loadedInterstitialAd and not
            // the currentInterstitialAd argument.
            if (interstitialAdList.contains(loadedInterstitialAd)) {
                interstitialAdList.remove(loadedInterstitialAd);
                Logger.debug(LOG_TAG, "####LFF onImpression, Ad removed placementId=" + currentInterstitialAd.placementId);
            }
            if (loadedInterstitialAd != null) {
                Logger.debug(LOG_TAG, "####Ad onImpression " + loadedInterstitialAd.getId() + ", " + loadedInterstitialAd.getAdProvider().getAdFloor() + ", " + loadedInterstitialAd.getProviderPriority() + ", " + loadedInterstitialAd.getAdLoadedTimeInMillis() + ", Size : " + interstitialAdList.size());
            }
            // The next best unexpired ad is preselected so a later show has a candidate.
            loadedInterstitialAd = null;
            if (isAdStackNotEmpty()) {
                loadedInterstitialAd = getTopValueAdFromStack();
            }
            Logger.debug(LOG_TAG, "####Interstitail Size " + interstitialAdList.size());
            // Every impression schedules the next cycle and decrements the PowerWall opportunity
            // count.
            AdService.scheduleNext();
            PowerWallOpportunityCounter.decrement();
        }

        @Override
        public void onAdLoaded(InterstitialAdController currentInterstitialAd) {
            // Adds the fill to the stack, reselects the best ad (which also prunes expired ones),
            // records it as the last fill and raises the best floor. Example: fills of 1.0, 3.0
            // and then 2.0 leave lastBestFillFloorValue at 3.0 and lastFillFromWaterfall on the
            // 2.0 ad.
            if (currentInterstitialAd != null) {
                adFloors.add(currentInterstitialAd.getAdFloor());
                interstitialAdList.add(currentInterstitialAd);
                loadedInterstitialAd = getTopValueAdFromStack();
                lastFillFromWaterfall = currentInterstitialAd;
                if (lastBestFillFloorValue < currentInterstitialAd.getAdFloor()) {
                    lastBestFillFloorValue = currentInterstitialAd.getAdFloor();
                }
                ImpressionWaitUtils.startProviderWait(currentInterstitialAd.getAdProvider(), "wait_on_fill_");
                Logger.debug(LOG_TAG, "####LFF Ad Filled placementId=" + currentInterstitialAd.placementId);
            }
            if (loadedInterstitialAd != null) {
                Logger.debug(LOG_TAG, "####Ad loaded " + loadedInterstitialAd.getId() + ", " + loadedInterstitialAd.getAdProvider().getAdFloor() + ", " + loadedInterstitialAd.getProviderPriority() + ", " + loadedInterstitialAd.getAdLoadedTimeInMillis() + ", Size : " + interstitialAdList.size());
            }
        }
    };
}
