/*
 * Builds Retrofit clients for the geo server and the ad server on the URLs PeelSdk.init stored.
 * One Retrofit is kept per base URL and reused. Responses are converted with the Gson from
 * Json.gson(). The URL is read on each call, so PeelSdk.init must run first: before it, getAdUrl
 * and getGeoUrl return null and retrofit() throws on the null URL.
 */
package com.allefen.sdk.cloud;

import android.content.Context;

import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.ads.AdUnitType;
import com.allefen.sdk.ads.AdWaterfall;
import com.allefen.sdk.util.Json;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit clients for the SDK's servers, on the URLs PeelSdk.init stored.
 */
public class PeelCloud {

    /** The geo server: answers with this device's IP as {"ip": "..."}. */
    public interface GeoResource {
        /**
         * This sends a GET to the geo base URL plus "ip". Retrofit leaves out the network query
         * parameter when networkName is null.
         */
        @GET("ip")
        Call<JsonObject> getIp(@Query("network") String networkName);
    }

    /** The ad server: the waterfall of providers for this device, app and hour. */
    public interface AdResource {
        /**
         * Retrofit sends each query value as its string form, so an enum goes by name and an int
         * as digits, e.g. adUnitType=INTERSTITIAL&hour=14.
         */
        @GET("ads/waterfall")
        Call<AdWaterfall> getAdExperimentWaterfall(@Query("adUnitType") AdUnitType adUnitType,
                                                   @Query("device") String deviceInfo,
                                                   @Query("source") String source,
                                                   @Query("cellId") int cellId,
                                                   @Query("version") String version,
                                                   @Query("package") String packageName,
                                                   @Query("activatedDate") String activatedDate,
                                                   @Query("sdkVersion") String sdkVersion,
                                                   @Query("hour") int hourOfDay,
                                                   @Query("impressionCount") int impressionCount);
    }

    /**
     * The map is keyed by base URL after the trailing slash is added. Only the synchronized
     * retrofit() method reads or writes it.
     */
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private static synchronized Retrofit retrofit(String url) {
        String baseUrl = url.endsWith("/") ? url : url + "/";
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            // A miss builds and caches the Retrofit inside the lock, so concurrent callers for the
            // same URL get one instance.
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(Json.gson()))
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public static AdResource getAdResourceClient(Context context) {
        // create returns a new proxy on each call, while the Retrofit behind it comes from the
        // cache.
        return retrofit(PeelSdk.getAdUrl()).create(AdResource.class);
    }

    public static GeoResource getGeoResourceClient(Context context) {
        // The geo client follows the same path on the geo URL, so it shares a Retrofit with the ad
        // client when both URLs come from the server property.
        return retrofit(PeelSdk.getGeoUrl()).create(GeoResource.class);
    }
}
