/*
 * Constants naming the shared preference entries the app reads and writes. Each one is a PrefKey
 * that pairs a stored key string with the Java type kept under it.
 */
package com.evnovia.utils;

import java.util.Calendar;

import com.evnovia.analytics.CounterData;
import com.allefen.prefs.PrefKey;

/**
 * Shared preference keys.
 */
public class PrefKeys {

    /**
     * The first argument is the key string and the second is the value type; key strings need not
     * match field names, as here, where userId is stored under user_id.
     */
    public static final PrefKey<String> userId = new PrefKey<>("user_id", String.class);
    public static final PrefKey<String> mobileNumber = new PrefKey<>("mobileNumber", String.class);
    public static final PrefKey<Boolean> isUserVerified = new PrefKey<>("isUserVerified", Boolean.class);
    public static final PrefKey<Boolean> hasAskedOnceForPermissions = new PrefKey<>("hasAskedOnceForPermissions", Boolean.class);
    public static final PrefKey<String> fileName = new PrefKey<>("fileName", String.class);
    public static final PrefKey<String> directoryName = new PrefKey<>("directoryName", String.class);
    /**
     * audioSource, audioEncoder and outputFormat all hold Integer values under key strings that
     * match their field names.
     */
    public static final PrefKey<Integer> audioSource = new PrefKey<>("audioSource", Integer.class);
    public static final PrefKey<Integer> audioEncoder = new PrefKey<>("audioEncoder", Integer.class);
    public static final PrefKey<String> directoryPath = new PrefKey<>("directoryPath", String.class);
    public static final PrefKey<Integer> outputFormat = new PrefKey<>("outputFormat", Integer.class);
    public static final PrefKey<String> uniqueId = new PrefKey<>("uniqueId", String.class);
    /**
     * Unlike the other keys, counters stores a whole CounterData object and passes an extra name list
     * holding amplitudeSynced.
     */
    public static final PrefKey<CounterData> counters = new PrefKey<>("counters", CounterData.class, new String[]{"amplitudeSynced"});
    /**
     * Like user_id, this key string is snake_case while most other keys are camelCase, so the
     * field name cannot be used to infer the stored string.
     */
    public static final PrefKey<Boolean> isScalingEnabled = new PrefKey<>("is_scaling_enabled", Boolean.class);
    /**
     * This is the only key typed as Calendar; the others hold String, Boolean, Integer or
     * CounterData.
     */
    public static final PrefKey<Calendar> dailyPingEventDate = new PrefKey<>("dailyPingEventDate", Calendar.class);

}
