/*
 * WorkManager job that restarts CallRecorderService when it is not running. Either way it reports
 * a daily ping status, which sendDailyPing drops if one was already sent on that day of year. It
 * always returns success, so WorkManager schedules no retry.
 */
package com.selbevan.schedule;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.logging.Logger;

import com.selbevan.recorder.CallRecorderService;
import com.selbevan.util.ServiceUtils;
import com.evnovia.analytics.AnalyticsEvents;

public class ServiceStatusWorker extends Worker {
    public ServiceStatusWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        if (!ServiceUtils.isServiceRunning(getApplicationContext(), CallRecorderService.class)) {
            Logger.log("ServiceStatusWorker, Restarted service");
            AnalyticsEvents.sendDailyPing("ServiceRestarted");
            CallRecorderService.startRecorder();
        } else {
            AnalyticsEvents.sendDailyPing("ServiceAlreadyRunning");
            Logger.log("ServiceStatusWorker, Service already started");
        }
        return Result.success();
    }
}
