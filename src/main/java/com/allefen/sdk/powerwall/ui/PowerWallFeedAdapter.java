package com.allefen.sdk.powerwall.ui;

import android.content.Context;

/**
 * The PowerWall feed; holds the callback that its cards report to.
 */
public class PowerWallFeedAdapter {

    /**
     * Implemented by the PowerWall screen: the settings card turns PowerWall off or starts it
     * again through it.
     */
    public interface FeedCallBackListener {
        void disablePowerWall();

        void startPowerWall(Context context);
    }
}
