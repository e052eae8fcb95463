package com.evnovia.analytics;

/**
 * Counts the calls the receivers see.
 */
public class CallSessionTracker {

    public static void onCallStarted() {
        CallCounters.incrementTotalCalls();
    }
}
