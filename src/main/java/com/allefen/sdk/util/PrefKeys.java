/*
 * Declares typed preference keys as static constants. Each PrefKey is built from its stored name,
 * the class of its value and a true third argument, so Prefs reads and writes it by type.
 */
package com.allefen.sdk.util;

import com.allefen.prefs.PrefKey;
import com.allefen.sdk.powerwall.PowerWallConfig;
import com.allefen.sdk.powerwall.PowerWallOptInConfig;

/**
 * The SDK's preference keys. The strings are the stored names, which pushes also use.
 */
public class PrefKeys {
    /**
     * Renaming a string moves where the value is stored, so a value saved under the old name is no
     * longer found through the key.
     */
    public static final PrefKey<Long> AD_PRIME_EXPERIENCE_END_TIME = new PrefKey<>("ad_prime_experience_end_time", Long.class, true);
    public static final PrefKey<String> ADMOB_APP_ID = new PrefKey<>("admob_app_id", String.class, true);
    public static final PrefKey<String> IP_ADDRESS = new PrefKey<>("ip_address", String.class, true);
    public static final PrefKey<Integer> MAX_AD_STACK_SIZE = new PrefKey<>("max_ad_stack_size", Integer.class, true);
    public static final PrefKey<Boolean> OPT_IN_USER = new PrefKey<>("opt_in_user", Boolean.class, true);
    public static final PrefKey<Long> WAIT_ON_IMPRESSION_TIME = new PrefKey<>("wait_on_impression_time", Long.class, true);
    /**
     * The stored names mix snake_case and camelCase, and each must stay exactly as written,
     * because the name, not the field, is what is stored and pushed.
     */
    public static final PrefKey<Integer> adStatus = new PrefKey<>("adStatus", Integer.class, true);
    public static final PrefKey<String> appScopeSyncedPref = new PrefKey<>("appScopeSyncedPref", String.class, true);
    public static final PrefKey<Boolean> disablePowerWall = new PrefKey<>("disablePowerWall", Boolean.class, true);
    public static final PrefKey<Boolean> optInPending = new PrefKey<>("optInPending", Boolean.class, true);
    public static final PrefKey<Long> optInPendingTimestamp = new PrefKey<>("optInPendingTimestamp", Long.class, true);
    public static final PrefKey<PowerWallConfig> powerWallConfig = new PrefKey<>("powerWallConfig", PowerWallConfig.class, true);
    public static final PrefKey<PowerWallOptInConfig> powerWallOptInConfig = new PrefKey<>("powerWallOptInConfig", PowerWallOptInConfig.class, true);
}
