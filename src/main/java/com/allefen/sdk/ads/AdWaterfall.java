package com.allefen.sdk.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ad server's answer: the providers to request and the limits for their ads.
 */
public class AdWaterfall {

    @SerializedName("id")
    private String id;

    @SerializedName("waterfallId")
    private String waterfallId;

    /**
     * "linear" requests the providers in their order; anything else searches them by floor.
     */
    @SerializedName("searchType")
    private String searchType;

    @SerializedName("maxAdStackSize")
    private int maxAdStackSize;

    @SerializedName("globalMaxAdsPerDay")
    private int globalMaxAdsPerDay;

    /**
     * Seconds to wait after an impression before the next one.
     */
    @SerializedName("globalWaitOnImpression")
    private int globalWaitOnImpression;

    @SerializedName("adProviders")
    private List<AdProvider> adProviders;

    public String getId() {
        return id;
    }

    public String getWaterfallId() {
        return waterfallId;
    }

    public String getSearchType() {
        return searchType;
    }

    public int getMaxAdStackSize() {
        return maxAdStackSize;
    }

    public int getGlobalMaxAdsPerDay() {
        return globalMaxAdsPerDay;
    }

    public int getGlobalWaitOnImpression() {
        return globalWaitOnImpression;
    }

    public List<AdProvider> getAdProviders() {
        return adProviders;
    }
}
