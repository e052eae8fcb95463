/*
 * Static helpers for OS-level checks on Build.VERSION.SDK_INT, the keyguard lock state, device
 * identifiers and hour-of-day conversion. The send methods build InsightEvents and hand them to
 * Insights.send. send966 reads the lock state at call time to tag its source.
 * sendWorkerStatusEvent passes work to BgJobScheduler, which reports from a background thread.
 */
package com.allefen.sdk.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.allefen.sdk.jobs.BgJobScheduler;
import com.xom.kinesis.event.InsightEvent;
import com.xom.kinesis.event.Insights;

import java.util.Calendar;

/**
 * Device checks and the SDK's status insights.
 */
public class Util {

    /**
     * These checks read only SDK_INT; N is API 24, O is 26 and P is 28.
     */
    public static boolean isSdk24AndAbove(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Matches API 26 exactly, so a device on 27 gets false.
     */
    public static boolean isSdk26(Context context) {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    public static boolean isSdk28AndAbove(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isKeyguardLocked() {
        Context context = ContextProvider.getAppContext();
        // Before ContextProvider.init the context is null and this returns false, as it does when
        // the service is missing, so send966 then reports homescreen.
        KeyguardManager keyguardManager = context == null ? null
                : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getHourOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        // Converts in the device's default time zone, so 23:30 local time gives 23.
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** The SDK's status event; onDemand tells a pushed request from a system trigger. */
    public static void send966(Context context, boolean onDemand) {
        InsightEvent event = new InsightEvent("966");
        event.set("on_demand", onDemand);
        // The source is decided when the event is built: a locked keyguard gives lockscreen, and
        // anything else gives homescreen.
        event.set("source", isKeyguardLocked() ? "lockscreen" : "homescreen");
        Insights.send(event);
    }

    public static void send7777(Context context, String source) {
        InsightEvent event = new InsightEvent("7777");
        event.set("source", source);
        Insights.send(event);
    }

    public static void sendPackageUpdatedEvent() {
        Insights.send(new InsightEvent("package_updated"));
    }

    /** Reports the state of the named background work; see BgJobScheduler. */
    public static void sendWorkerStatusEvent(String job) {
        // Uses the application context, which is null until ContextProvider.init has run.
        BgJobScheduler.sendWorkerStatusEvent(ContextProvider.getAppContext(), job);
    }
}
