package com.allefen.sdk.util;

import com.allefen.prefs.PrefKey;

/**
 * Prefs that an appscope push may set.
 */
public class SyncPrefKeys {
    public static final PrefKey<String> syncedPref = new PrefKey<>("syncedPref", String.class, true);
}
