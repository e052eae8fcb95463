/*
 * Handles package broadcasts for upgrades of this app and of other packages. The package-updated
 * event for this app's own upgrade is sent before the enabled check. Everything else waits for
 * that check: cancelling stale background jobs, refreshing ads, requesting an IP and sending
 * follow-up events. matchesPackage decides whether a replaced package is this app by looking at
 * the intent's data URI or its target package.
 */
package com.allefen.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.ads.AdManager;
import com.allefen.sdk.jobs.BgJobScheduler;
import com.allefen.sdk.util.Util;
import com.allefen.sdk.util.TaskManager;
import com.allefen.sdk.util.Logger;

/**
 * Responds to Package broadcasts.
 *
 */
public class PackageBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = PackageBroadcastReceiver.class.getName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null)
            return;

        // Send package updated event for our app
        if (intent != null && Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // Because this comes before the enabled check, the event is sent even while the SDK is
            // disabled.
            Util.sendPackageUpdatedEvent();
        }

        Logger.log(LOG_TAG, "onReceive, intent action:" + intent.getAction() + " SDK enabled:" + PeelSdk.enabled());

        // Stop here when SDK is disabled
        if (!PeelSdk.enabled())
            return;

        // cancel existing tasks for old package
        if (intent != null && Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()))
            TaskManager.execute(LOG_TAG, "cancel old tasks on package upgrade", () -> cancelTasks(context));

        // Both this app's own replacement and any package replacement enter this block; ad refresh
        // and send966 run for either, while the IP request below is limited to this app's own
        // upgrade.
        if (intent != null && (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()))) {
            if (matchesPackage(intent, context)) {
                // Sent only when matchesPackage finds that the replaced package is this app.
                Util.sendPackageUpdatedEvent();
            }

            if (!TaskManager.isInitialized())
                TaskManager.initialize();
            AdManager.refresh(context, "Upgrade");

            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
                AdManager.requestIp(null, context);
                Logger.log(LOG_TAG, "GetIp On App Upgrade");
            }

            Util.send966(context.getApplicationContext(),false);
        }
        // Runs for every broadcast that passes the enabled check, whether or not it was a
        // replacement.
        Util.send7777(context, "PackageBroadcastReceiver");
    }

    // cancel old jobs
    private static void cancelTasks(Context context) {
        // isSdk26 is tested first; when neither check holds, no jobs are cancelled.
        if (Util.isSdk26(context))
            BgJobScheduler.cancelJobs(context, BgJobScheduler.SDK26_JOBS);
        else if (Util.isSdk28AndAbove(context))
            BgJobScheduler.cancelJobs(context, BgJobScheduler.SDK28_JOBS);
    }

    /**
     * True if either the data URI or the intent's target package names this app.
     */
    private boolean matchesPackage(Intent intent, Context context) {
        boolean pkgMatched = false, intentPkgMatched = false;
        try {
            String packageName = null;
            if (intent.getData() != null)
                packageName = intent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(packageName))
                Logger.log(LOG_TAG, "packageNameFromIntent=" + packageName);
            else
                packageName = intent.getPackage();

            // Compared ignoring case; an empty URI part falls back to the intent's target package.
            if (!TextUtils.isEmpty(packageName) && packageName.equalsIgnoreCase(context.getPackageName()))
                pkgMatched = true;
        } catch (Exception e) {
            // An exception in this first lookup returns false, whatever the second check would
            // find.
            return false;
        }

        try {
            // Exact, case-sensitive comparison, unlike the one above.
            if (intent.getPackage() != null
                    && intent.getPackage().equals(context.getPackageName()))
                intentPkgMatched = true;
        } catch (Exception e) {
            // An exception here keeps the result of the first check.
            return pkgMatched;
        }

        try {
            Logger.log(LOG_TAG, "context.getPackageName()=" + context.getPackageName() + ", pkg matched:" + pkgMatched + ", intent pkg matched:" + intentPkgMatched + ", action:"
                    + intent.getAction() + " SDK enabled:" + PeelSdk.enabled());
        } catch (Exception e) {
        }
        return pkgMatched || intentPkgMatched;
    }
}
