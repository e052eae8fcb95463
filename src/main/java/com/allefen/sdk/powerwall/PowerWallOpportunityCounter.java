package com.allefen.sdk.powerwall;

import com.allefen.prefs.Prefs;
import com.allefen.prefs.PrefKey;
import com.allefen.sdk.util.Logger;

public class PowerWallOpportunityCounter {

    private static final String LOG_TAG = PowerWallOpportunityCounter.class.getName();

    private static int maxOpportunityCount = 30;

    /**
     * Store in prefs so we dont lose values on App Restart
     */
    private static final PrefKey<Integer> opportunityCount = new PrefKey<Integer>("powerwall_opportunity_count", Integer.class, true);

    /**
     * Increments opportunity count by 5
     *
     * Only increments if current value is less than max
     * @return
     *      The current count
     */
    public synchronized static int increment() {
        // Adds 5 only while below 30, so the count can reach at most 34, e.g. 29 becomes 34. At 30
        // or more it stays.
        int currentVal = Prefs.get(opportunityCount,0);
        if(currentVal < maxOpportunityCount)
            currentVal += 5;
        // Written back even when unchanged. A missing pref starts at 0.
        Prefs.put(opportunityCount, currentVal);
        Logger.debug(LOG_TAG, "increment() new count="+currentVal);
        return currentVal;
    }

    /**
     * Decrements opportunity count
     *
     * Floored at 0
     * @return
     *      The current count
     */
    public synchronized static int decrement() {
        int currentVal = Prefs.get(opportunityCount,0);
        if(currentVal > 0)
            currentVal--;
        Prefs.put(opportunityCount, currentVal);
        Logger.debug(LOG_TAG, "decrement() count="+currentVal);
        return currentVal;
    }

    /**
     * Allow prompting Powerwall?
     *
     * Always allows it.
     */
    public static boolean isAvailable() {
        synchronized (PowerWallOpportunityCounter.class) {
        }
        return true;
    }

    /**
     *  @return current opportunity count
     */
    public static int getOpportunityCount() {
        // Read without the class lock that increment and decrement hold.
        return Prefs.get(opportunityCount,0);
    }
}
