/*
 * Enforces a daily cap on interstitial impressions by keeping a count and the last impression time
 * in Prefs. isNextDay is the shared test: it compares the local start of the given day with the
 * stored last impression time. So a count from an earlier day reads as 0, and the next impression
 * restarts it at 1. isFrequencyCapMet checks the configured cap against today's count,
 * onImpression records each shown ad, and the remaining methods report today's numbers.
 */
package com.allefen.sdk.ads;

import java.util.Calendar;

import com.allefen.prefs.Prefs;
import com.allefen.prefs.PrefKey;
import com.allefen.sdk.util.Clock;

/**
 * The purpose of this class is to ensure that global max ads per day is adhered to
 */
public class FrequencyCapEnforcer {

    private Clock clock;
    /**
     * All callers of getInstance share this one object, built with the Clock singleton.
     */
    private static final FrequencyCapEnforcer instance = new FrequencyCapEnforcer(Clock.getInstance());

    public static FrequencyCapEnforcer getInstance() {
        return instance;
    }

    /**
     * this is to keep track of interstitial impressions
     */
    private static final PrefKey<Integer> INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY = new PrefKey<>("interstitial_impression_count_for_today", Integer.class, true);
    public static final PrefKey<Long> INTERSTITIAL_LAST_IMPRESSION_TIME = new PrefKey<>("interstitial_last_impression_time", Long.class, true);
    public static final PrefKey<Integer> GLOBAL_MAX_ADS_PER_DAY = new PrefKey<>("global_max_ads_per_day", Integer.class, true);

    /**
     * Package-private, so code outside this package can only reach the shared instance.
     */
    FrequencyCapEnforcer(Clock clock) {
        this.clock = clock;
    }

    public boolean isFrequencyCapMet(long currentTimestamp){
        int globalAdPerDay = Prefs.get(GLOBAL_MAX_ADS_PER_DAY, 0);
        // A stored cap of 0, or none at all, means no cap.
        if(globalAdPerDay == 0)
            return false;

        // check whether last impression timestamp has reached to the next day
        if (isNextDay(currentTimestamp)) {
            return false;
        }

        int impressionCount = Prefs.get(INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY, 0);
        // Example: a cap of 5 with a count of 5 from today returns true, and a count of 4 returns
        // false.
        return impressionCount >= globalAdPerDay;
    }

    public int getInterstitialImpressionCountForToday(){
        // Unlike the other checks, this one takes the time from the clock field rather than from a
        // caller-supplied timestamp.
        long currentTimestamp = clock.currentTimeMillis();
        if(isNextDay(currentTimestamp)){
            return 0;
        }
        return Prefs.get(INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY, 0);
    }

    public void onImpression(long currentTimestamp){
        int impressionCount = getInterstitialImpressionCountForToday();
        // Example: the last impression was yesterday at 23:50 and it is now 08:00, so the count
        // restarts at 1. A second impression today makes it 2.
        if(!isNextDay(currentTimestamp)){
            // Increase the existing count
            impressionCount = Prefs.get(INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY, 0) + 1;
        } else {
            // New count
            impressionCount = 1;
        }
        Prefs.put(INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY, impressionCount);
        // Storing the time makes later isNextDay calls for the same local day return false.
        Prefs.put(INTERSTITIAL_LAST_IMPRESSION_TIME, currentTimestamp);
    }

    public boolean isNextDay(long currentTimestamp){
        //Current time
        Calendar nextDaylimitDataTime = Calendar.getInstance();
        nextDaylimitDataTime.setTimeInMillis(currentTimestamp);
        int yearField = nextDaylimitDataTime.get(Calendar.YEAR);
        int monthField = nextDaylimitDataTime.get(Calendar.MONTH);
        int dayField = nextDaylimitDataTime.get(Calendar.DAY_OF_MONTH);

        //Same day but at start - 00:00:00:00
        nextDaylimitDataTime.clear();
        // clear also zeroes the milliseconds, so this is exactly local midnight of the given day.
        nextDaylimitDataTime.set(yearField, monthField, dayField, 0, 0, 0);
        long lastImpressionTimestamp = Prefs.get(INTERSTITIAL_LAST_IMPRESSION_TIME, 0L);
        // Also true when no impression was ever stored, since the default time is 0.
        return nextDaylimitDataTime.getTimeInMillis() > lastImpressionTimestamp;
    }

    public int getImpressionLeftForToday() {
        // Example: a cap of 5 with 3 impressions today leaves 2.
        return (Prefs.get(GLOBAL_MAX_ADS_PER_DAY, 0) - getInterstitialImpressionCountForToday());
    }
}
