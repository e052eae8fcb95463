package com.allefen.sdk.powerwall;

/**
 * PowerWall overlay; holds the values its insight events carry.
 */
public class PowerWall {

    /**
     * Values of the type, name and action fields of overlay insight events.
     */
    public static class OverlayInsightParams {

        public enum Type {
            Settings,
            Card
        }

        public enum Name {
            SETTINGS
        }

        public enum Action {
            Done,
            Dismiss
        }
    }
}
