package com.allefen.sdk.ads;

import android.content.Context;

import com.allefen.prefs.Prefs;
import com.allefen.sdk.cloud.PeelCloud;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.PrefKeys;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SDK's ad entry points: the device's IP from the geo server, the start of an interstitial
 * load cycle and the ad state that insights report.
 */
public class AdManager {
    private static final String LOG_TAG = AdManager.class.getName();

    /**
     * Asks the geo server for this device's IP and keeps it under {@link PrefKeys#IP_ADDRESS}.
     * networkName, when not null, is sent along as the network the device is on.
     */
    public static void requestIp(String networkName, Context context) {
        PeelCloud.getGeoResourceClient(context).getIp(networkName).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (!response.isSuccessful() || body == null || !body.has("ip")) {
                    Logger.warn(LOG_TAG, "requestIp failed, code:" + response.code());
                    return;
                }
                Prefs.put(PrefKeys.IP_ADDRESS, body.get("ip").getAsString());
                Logger.log(LOG_TAG, "requestIp ip:" + body.get("ip").getAsString());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Logger.warnWithThrowable(LOG_TAG, "requestIp", t);
            }
        });
    }

    /** Starts an interstitial load cycle; trigger names what asked for it. */
    public static void refresh(Context context, String trigger) {
        Logger.log(LOG_TAG, "refresh trigger:" + trigger);
        AdManagerInterstitial.getInstance().loadInterstitial(InterstitialSource.POWERWALL, false, context);
    }

    public static int getAdStatus() {
        return Prefs.get(PrefKeys.adStatus);
    }

    public static boolean isOptInUser() {
        return Prefs.get(PrefKeys.OPT_IN_USER);
    }

    /** True until the stored end time of the ad prime experience; false when none is stored. */
    public static boolean isAdPrimeExperience(long currentTimeMillis) {
        return currentTimeMillis < Prefs.get(PrefKeys.AD_PRIME_EXPERIENCE_END_TIME);
    }
}
