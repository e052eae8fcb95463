/*
 * Keeps persistent counts of calls and recording outcomes. Each increment reads the CounterData
 * stored under PrefKeys.counters, or a fresh zeroed one if none is stored. It bumps one field,
 * writes the whole object back and notifies EventTracker.
 */
package com.evnovia.analytics;

import com.evnovia.utils.PrefKeys;
import com.allefen.prefs.Prefs;

public class CallCounters {
    public static void incrementTotalCalls() {
        CounterData data = Prefs.get(PrefKeys.counters, new CounterData());
        data.setTotalCalls(data.getTotalCalls() + 1);
        save(data);
    }

    public static void incrementDiscarded() {
        CounterData data = Prefs.get(PrefKeys.counters, new CounterData());
        data.setDiscardedCount(data.getDiscardedCount() + 1);
        save(data);
    }

    public static void incrementKept() {
        CounterData data = Prefs.get(PrefKeys.counters, new CounterData());
        data.setKeptCount(data.getKeptCount() + 1);
        save(data);
    }

    public static void incrementLabeled() {
        CounterData data = Prefs.get(PrefKeys.counters, new CounterData());
        data.setLabeledCount(data.getLabeledCount() + 1);
        save(data);
    }

    /**
     * Every increment ends here: the data is written first, then EventTracker is told the counters
     * changed.
     */
    private static void save(CounterData data) {
        Prefs.put(PrefKeys.counters, data);
        EventTracker.getInstance().onCountersChanged();
    }
}
