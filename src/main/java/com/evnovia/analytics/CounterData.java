/*
 * Plain holder for four running counts that CallCounters stores in Prefs. Each getter carries a
 * @Metric key.
 */
package com.evnovia.analytics;

/**
 * A new instance starts every count at zero, which is what CallCounters falls back to when nothing
 * is stored.
 */
public class CounterData {
    private int discardedCount;
    private int keptCount;
    private int labeledCount;
    private int totalCalls;

    @Metric(key = "totalNumberOfCalls")
    public int getTotalCalls() {
        return this.totalCalls;
    }

    public void setTotalCalls(int totalCalls) {
        this.totalCalls = totalCalls;
    }

    @Metric(key = "totalDiscardedCount")
    public int getDiscardedCount() {
        return this.discardedCount;
    }

    public void setDiscardedCount(int discardedCount) {
        this.discardedCount = discardedCount;
    }

    @Metric(key = "totalKeptCount")
    public int getKeptCount() {
        return this.keptCount;
    }

    public void setKeptCount(int keptCount) {
        this.keptCount = keptCount;
    }

    @Metric(key = "totalLabeledCount")
    public int getLabeledCount() {
        return this.labeledCount;
    }

    public void setLabeledCount(int labeledCount) {
        this.labeledCount = labeledCount;
    }
}
