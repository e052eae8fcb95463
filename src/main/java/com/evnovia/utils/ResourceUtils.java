/*
 * Looks up a string resource through the application held in AppState.
 */
package com.evnovia.utils;

/**
 * Reads the application's resources.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return AppState.application.getResources().getString(resId);
    }
}
