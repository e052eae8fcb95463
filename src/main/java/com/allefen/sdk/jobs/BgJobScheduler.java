package com.allefen.sdk.jobs;

import android.app.job.JobScheduler;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.TaskManager;
import com.allefen.sdk.util.Util;
import com.xom.kinesis.event.InsightEvent;
import com.xom.kinesis.event.Insights;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's periodic background work, run by WorkManager: each run sends the 966 status event.
 * The work is enqueued under the unique name {@link #SCHEDULE_BG_JOB} and tagged with both names,
 * so either name reports its state.
 */
public class BgJobScheduler {
    private static final String LOG_TAG = BgJobScheduler.class.getName();

    public static final String SCHEDULE_BG_JOB = "schedule_bg_job";
    public static final String SEND_AND_RESCHEDULE_BG_JOB = "send_and_reschedule_bg_job";

    /** JobScheduler ids that SDK versions before WorkManager used on these OS levels. */
    public static final int[] SDK26_JOBS = {1001, 1002};
    public static final int[] SDK28_JOBS = {1001, 1002, 1003};

    /** Sends the status event on each run. */
    public static class BgWorker extends Worker {
        public BgWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            Util.send966(getApplicationContext(), false);
            return Result.success();
        }
    }

    /**
     * Enqueues the periodic work; keepExisting leaves work already enqueued under the name as it
     * is, otherwise it is replaced.
     */
    public static void schedule(Context context, boolean keepExisting) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(BgWorker.class,
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
                .addTag(SCHEDULE_BG_JOB)
                .addTag(SEND_AND_RESCHEDULE_BG_JOB)
                .build();
        Logger.log(LOG_TAG, "schedule keepExisting:" + keepExisting);
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(SCHEDULE_BG_JOB,
                keepExisting ? ExistingPeriodicWorkPolicy.KEEP : ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    /** Cancels jobs an older version scheduled with JobScheduler. */
    public static void cancelJobs(Context context, int[] jobIds) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null)
            return;
        for (int jobId : jobIds) {
            jobScheduler.cancel(jobId);
        }
    }

    /** Sends the states of the work tagged with the name, or "none" when there is none. */
    public static void sendWorkerStatusEvent(Context context, String job) {
        TaskManager.execute(LOG_TAG, "send worker status " + job, () -> {
            StringBuilder states = new StringBuilder();
            try {
                List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(job).get();
                for (WorkInfo info : infos) {
                    states.append(states.length() == 0 ? "" : ",").append(info.getState().name());
                }
            } catch (Exception e) {
                Logger.errorWithThrowable(LOG_TAG, "sendWorkerStatusEvent", e);
                return;
            }
            InsightEvent event = new InsightEvent("worker_status");
            event.set("job", job);
            event.set("state", states.length() == 0 ? "none" : states.toString());
            Insights.send(event);
        });
    }
}
