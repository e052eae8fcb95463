package com.allefen.sdk.powerwall;

import com.allefen.prefs.Prefs;
import com.allefen.sdk.util.PrefKeys;

public class PowerWallOptInConfig {

    /**
     * One entry: used only as the end of the opt-in phase, 60 h after activation. getWaitMillis
     * gives 0 for it.
     */
    public static int[] DEFAULT_POWERWALL_OPT_IN_WAITS = {60};

    /**
     * The default turns auto opt-in on.
     */
    private static final PowerWallOptInConfig defaultPWconfig = new PowerWallOptInConfig(true, DEFAULT_POWERWALL_OPT_IN_WAITS);

    private boolean autoOptIn;
    private int[] optInStartHours;

    /**
     * @param optInHours
     *          Hours after activation, opt-in UI should show
     * @param autoOptIn
     *          If on user doesn't have to actively opt in.
     */
    public PowerWallOptInConfig(boolean autoOptIn, int[] optInHours) {
        this.autoOptIn = autoOptIn;
        // The array is kept as passed, not copied.
        this.optInStartHours = optInHours;
    }

    /**
     * @return
     *      If on user doesn't have to actively opt in.
     */
    public boolean getAutoOptIn() {
        return autoOptIn;
    }

    /**
     * @return
     *          Hours after activation to show opt in UI.
     */
    public int[] getOptInStartHours() {
        return optInStartHours;
    }

    public static PowerWallOptInConfig getPowerWallOptInConfig() {
        return Prefs.get(PrefKeys.powerWallOptInConfig, defaultPWconfig);
    }
}
