package com.allefen.sdk.util;

/**
 * Assigns the device to an experiment cell.
 */
public class ABTest {
    private static final int CELLS = 100;

    /** A stable cell from 0 to 99 for the device id; 0 when there is none. */
    public static int getDeviceIdBasedCellId(String deviceId) {
        return deviceId == null ? 0 : Math.floorMod(deviceId.hashCode(), CELLS);
    }
}
