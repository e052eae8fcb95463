package com.allefen.sdk;

import android.content.Context;

import com.allefen.prefs.PrefKey;
import com.allefen.prefs.Prefs;
import com.allefen.sdk.ads.AdManagerInterstitial;
import com.allefen.sdk.ads.AdProvider;
import com.allefen.sdk.ads.FrequencyCapEnforcer;
import com.allefen.sdk.ads.InterstitialSource;
import com.allefen.sdk.service.AdService;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.PrefKeys;

/**
 * The waits between interstitials: the global wait after an impression, the daily cap and the
 * waits kept per provider.
 */
public class ImpressionWaitUtils {

    private static final String LOG_TAG = ImpressionWaitUtils.class.getName();

    /**
     * Shows the best cached ad, unless the global impression wait is running, today's cap is met
     * or no unexpired ad is left; then the next ad cycle is scheduled so loading does not stop.
     */
    public static void showInterstitial(Context context, InterstitialSource source) {
        long now = System.currentTimeMillis();
        long wait = getGlobalImpressionWait(now);
        if (wait > 0) {
            Logger.debug(LOG_TAG, "showInterstitial, global impression wait running for " + wait + " ms");
        } else if (FrequencyCapEnforcer.getInstance().isFrequencyCapMet(now)) {
            Logger.debug(LOG_TAG, "showInterstitial, frequency cap met");
        } else if (!AdManagerInterstitial.getInstance().isAdAvailableInStackToShow(now)) {
            Logger.debug(LOG_TAG, "showInterstitial, no unexpired ad in the stack");
        } else {
            AdManagerInterstitial.getInstance().showCachedInterstitial(source);
            return;
        }
        AdService.scheduleNext();
    }

    /**
     * How many ads the waterfall stacks, as the last waterfall set it.
     */
    public static int getMaxAdStackSize() {
        return Prefs.get(PrefKeys.MAX_AD_STACK_SIZE, AdManagerInterstitial.STACK_DEFAULT_SIZE);
    }

    /**
     * Milliseconds left of the wait after the last impression; 0 when none is running.
     */
    public static long getGlobalImpressionWait(long currentTimeMillis) {
        return Math.max(0, Prefs.get(PrefKeys.WAIT_ON_IMPRESSION_TIME) - currentTimeMillis);
    }

    /**
     * Records when the provider's wait of this kind (the prefix, e.g. "wait_on_fill_") started,
     * under the prefix and the provider's id.
     */
    public static void startProviderWait(AdProvider provider, String prefix) {
        if (provider == null) {
            return;
        }
        Prefs.put(new PrefKey<>(prefix + provider.getId(), Long.class, true), System.currentTimeMillis());
    }
}
