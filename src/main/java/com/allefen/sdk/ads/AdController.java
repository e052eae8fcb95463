/*
 * Base for the controllers that load and show one provider's ad. It keeps the context, the
 * provider, the placement id and the completion callback given at construction. Subclasses
 * implement load, pause, resume and unbind. The getters read the provider's settings and fall back
 * to 0, null or false when the provider is null, so code may ask a controller built without a
 * provider and still get a value.
 */
package com.allefen.sdk.ads;

import android.content.Context;

import com.allefen.sdk.util.Clock;
import com.allefen.sdk.util.TaskManager;

/**
 * Base of the controllers that load and show one provider's ad. The provider's settings are read
 * through it; kind and action only name the request and are not kept.
 */
public abstract class AdController {

    public enum Kind {
        FULL_SCREEN
    }

    protected final Context context;
    protected final AdProvider adProvider;
    protected final String placementId;
    /**
     * Told whether the load filled, once per loadAd.
     */
    protected final TaskManager.Callback2<Integer> onComplete;
    /**
     * The clock is taken from the shared Clock instance once per controller.
     */
    protected final Clock clock = Clock.getInstance();

    public AdController(Context context, AdProvider adProvider, Kind kind, String placementId,
                        String action, TaskManager.Callback2<Integer> onComplete) {
        this.context = context;
        this.adProvider = adProvider;
        this.placementId = placementId;
        this.onComplete = onComplete;
    }

    public abstract void loadAd();

    public abstract void pauseAd();

    public abstract void resumeAd();

    public abstract void unbindAdView(boolean adDestroyed);

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public float getAdFloor() {
        return adProvider != null ? adProvider.getAdFloor() : 0;
    }

    public String getId() {
        return adProvider != null ? adProvider.getId() : null;
    }

    public int getProviderPriority() {
        return adProvider != null ? adProvider.getPriority() : 0;
    }

    public String getDisplayTypeString() {
        return adProvider != null ? adProvider.getDisplayType() : null;
    }

    public String getProviderTypeString() {
        // The type is null-checked as well, because Gson leaves an enum field null when the server
        // sends no providerType or an unknown one. For a known type, name() gives the constant,
        // e.g. "ADMOB".
        return adProvider != null && adProvider.getProviderType() != null ? adProvider.getProviderType().name() : null;
    }

    public String getProviderWaterfallType() {
        return adProvider != null ? adProvider.getProviderWaterfallType() : null;
    }

    public boolean isFillOnly() {
        // A null provider counts as not fill-only.
        return adProvider != null && adProvider.isFillOnly();
    }
}
