package com.allefen.sdk.powerwall;

import com.allefen.prefs.Prefs;
import com.allefen.sdk.util.PrefKeys;

/**
 * Model object to define what PowerWall config settings look like.
 */
public class PowerWallConfig {

    /**
     * With the default {24}, the first start hour is 24 h after midnight, so on a 24-hour day
     * isTimeToShow returns false all day.
     */
    public static int[] DEFAULT_POWERWALL_START_HOURS = {24};

    /**
     * Used by default if no config is stored.
     */
    private static final PowerWallConfig defaultPowerwall = new PowerWallConfig(DEFAULT_POWERWALL_START_HOURS);

    /**
     * @param startHours
     *          Hours of the day
     */
    public PowerWallConfig(int[] startHours) {
        this.startHours = startHours;
    }

    /**
     * Hours of the day for powerwall to start showing
     */
    private int[] startHours;

    /**
     * @return
     *          Hours of the day to show PowerWall.
     */
    public int[] getStartHours() {
        return startHours;
    }

    /**
     * Current PowerWall config.
     * @return
     *          stored {@link PowerWallConfig}, or default.
     */
    public static PowerWallConfig getPowerWallConfig() {
        // The stored config, or the shared default when none is stored.
        return Prefs.get(PrefKeys.powerWallConfig, defaultPowerwall);
    }
}
