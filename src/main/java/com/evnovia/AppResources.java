/*
 * Holds the integer resource ID of the XML remote config defaults.
 */
package com.evnovia;

public final class AppResources {
    public static final class XmlResources {
        public static final int remote_config_defaults = 2131951617;
    }
}
