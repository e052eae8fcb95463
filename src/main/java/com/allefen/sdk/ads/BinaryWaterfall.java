package com.allefen.sdk.ads;

import com.allefen.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The order in which one waterfall's providers are requested. Binary search: providers ordered
 * by floor, starting in the middle; a fill moves the search to the higher floors and a no-fill to
 * the lower ones. Linear (searchType "linear"): in the server's order. Each provider is handed
 * out at most once.
 */
public class BinaryWaterfall {

    private static final String LOG_TAG = BinaryWaterfall.class.getName();

    private final List<AdProvider> providers;
    private final boolean binarySearch;
    private final String requestId;
    private int low;
    private int high;
    private int current = -1;
    private int attemptNumber;
    private String previousFillStatus;

    public BinaryWaterfall(AdWaterfall waterfall, String requestId, long nowMillis, long startMillis) {
        this.providers = new ArrayList<>(waterfall.getAdProviders());
        this.binarySearch = !"linear".equalsIgnoreCase(waterfall.getSearchType());
        this.requestId = requestId;
        if (binarySearch) {
            providers.sort((a, b) -> Float.compare(a.getAdFloor(), b.getAdFloor()));
        }
        high = providers.size() - 1;
        Logger.debug(LOG_TAG, requestId + " waterfall of " + providers.size() + " received after " + (nowMillis - startMillis) + " ms");
    }

    public AdProvider getFirstProvider() {
        return pick(binarySearch ? (low + high) / 2 : 0);
    }

    /**
     * The provider to request after the last one filled or not, or null when the waterfall is
     * done. In binary search providers at or below bestFillFloor are passed over: they cannot beat
     * the fill already held.
     */
    public AdProvider getNextProvider(boolean lastFilled, String message, float bestFillFloor) {
        previousFillStatus = lastFilled ? "Fill" : "NoFill";
        Logger.debug(LOG_TAG, requestId + " attempt " + attemptNumber + " " + previousFillStatus + ": " + message);
        if (!binarySearch) {
            return current + 1 < providers.size() ? pick(current + 1) : null;
        }
        if (lastFilled) {
            low = current + 1;
        } else {
            high = current - 1;
        }
        while (low <= high && providers.get(low).getAdFloor() <= bestFillFloor) {
            low++;
        }
        return low <= high ? pick((low + high) / 2) : null;
    }

    private AdProvider pick(int index) {
        current = index;
        attemptNumber++;
        return providers.get(index);
    }

    public boolean isBinarySearch() {
        return binarySearch;
    }

    /**
     * 1 for the first provider handed out, counting up.
     */
    public int getAttemptNumber() {
        return attemptNumber;
    }

    /**
     * "Fill" or "NoFill" for the last result, null before the first.
     */
    public String getPreviousFillStatus() {
        return previousFillStatus;
    }
}
