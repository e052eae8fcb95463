/*
 * Runs ad refreshes through a delayed WorkManager chain: scheduleNext enqueues one NextCycleWorker
 * under a unique name, and that worker calls AdManager.refresh when it fires. The unique work uses
 * REPLACE, so calling scheduleNext again before the delay ends restarts the wait instead of adding
 * a second pending cycle.
 */
package com.allefen.sdk.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allefen.sdk.ads.AdManager;
import com.allefen.sdk.util.ContextProvider;
import com.allefen.sdk.util.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Runs the interstitial load cycles: each ending cycle schedules the next one with WorkManager.
 */
public class AdService {

    private static final String LOG_TAG = AdService.class.getName();

    public static final String NEXT_CYCLE_WORK = "ad_service_next_cycle";
    static final long NEXT_CYCLE_DELAY_MINUTES = 30;

    /** Starts the scheduled cycle. */
    public static class NextCycleWorker extends Worker {
        public NextCycleWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            // Uses the application context that WorkManager gives the worker, since the run can
            // happen with no activity alive.
            AdManager.refresh(getApplicationContext(), "AdService");
            return Result.success();
        }
    }

    /** Schedules the next load cycle, replacing one already scheduled. */
    public static void scheduleNext() {
        Logger.debug(LOG_TAG, "scheduleNext in " + NEXT_CYCLE_DELAY_MINUTES + " min");
        // Example: a call at 10:00 runs the worker no earlier than 10:30, and a second call at
        // 10:20 replaces it, moving the run to about 10:50.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NextCycleWorker.class)
                .setInitialDelay(NEXT_CYCLE_DELAY_MINUTES, TimeUnit.MINUTES)
                .build();
        // getAppContext stays null until ContextProvider.init has run, so this must only be called
        // after init.
        WorkManager.getInstance(ContextProvider.getAppContext())
                .enqueueUniqueWork(NEXT_CYCLE_WORK, ExistingWorkPolicy.REPLACE, request);
    }
}
