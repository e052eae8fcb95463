/*
 * Holds static references set up by init: the application context once, and the resumed activity
 * through lifecycle callbacks. getContext and getAppContext return the same value, and both stay
 * null until init runs.
 */
package com.allefen.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The SDK's application context and the activity currently resumed, if any.
 */
public class ContextProvider {
    private static Context appContext;
    private static Activity currentActivity;

    /** Called by PeelSdk.init: keeps the application and follows its activities. */
    public static void init(Application application) {
        // Falls back to the Application itself when its application context is null, so appContext
        // is not null after init.
        appContext = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        // The callbacks stay registered for the application's lifetime, and a second init call
        // registers a second set.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears the reference only while the paused activity is still the tracked one; if
                // B resumed before A paused, B stays current.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The resumed activity, or null when none is in front. */
    public static Context getCurrentContext() {
        return currentActivity;
    }
}
