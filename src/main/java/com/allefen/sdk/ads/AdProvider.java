package com.allefen.sdk.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One provider of an ad waterfall, as the ad server sends it.
 */
public class AdProvider {

    @SerializedName("id")
    private String id;

    @SerializedName("providerType")
    private AdProviderType providerType;

    /**
     * The network's ad unit ids; the first one is requested.
     */
    @SerializedName("placementIds")
    private List<String> placementIds;

    /**
     * Lowest price the provider fills at; the waterfall is searched by it.
     */
    @SerializedName("adFloor")
    private float adFloor;

    @SerializedName("priority")
    private int priority;

    /**
     * How long a fill may wait in the ad stack before it is dropped.
     */
    @SerializedName("expirationTimeInSeconds")
    private int expirationTimeInSeconds;

    /**
     * Request this provider once more when it gave the waterfall's last fill.
     */
    @SerializedName("retryOnFill")
    private boolean retryOnFill;

    /**
     * A fill counts as success but the ad is never stacked or shown.
     */
    @SerializedName("fillOnly")
    private boolean fillOnly;

    @SerializedName("displayType")
    private String displayType;

    @SerializedName("providerWaterfallType")
    private String providerWaterfallType;

    public String getId() {
        return id;
    }

    public AdProviderType getProviderType() {
        return providerType;
    }

    public List<String> getPlacementIds() {
        return placementIds;
    }

    public float getAdFloor() {
        return adFloor;
    }

    public int getPriority() {
        return priority;
    }

    public int getExpirationTimeInSeconds() {
        return expirationTimeInSeconds;
    }

    public boolean isRetryOnFill() {
        return retryOnFill;
    }

    public boolean isFillOnly() {
        return fillOnly;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getProviderWaterfallType() {
        return providerWaterfallType;
    }
}
