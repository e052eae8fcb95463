/*
 * Runs ServiceStatusWorker.doWork directly, with WorkerParameters built by hand. When
 * ActivityManager lists no CallRecorderService, the worker starts one and stores the daily ping
 * date. When the service is listed as running, nothing is started. Both cases must return success.
 */
package com.selbevan.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.allefen.prefs.Prefs;
import com.evnovia.utils.PrefKeys;
import com.selbevan.recorder.CallRecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ServiceStatusWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new worker with a random id, empty input and no tags; Runnable::run runs
     * background work on the calling thread.
     */
    private ListenableWorker.Result doWork() {
        return new ServiceStatusWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), null, 0, Runnable::run, null, null, null, null)).doWork();
    }

    @Test
    public void startsTheServiceWhenItIsNotRunningAndPingsOncePerDay() {
        assertEquals(ListenableWorker.Result.success(), doWork());

        assertEquals(CallRecorderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Any stored date shows the daily ping was sent on this run.
        assertNotNull(Prefs.get(PrefKeys.dailyPingEventDate));
    }

    @Test
    public void leavesARunningServiceAlone() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CallRecorderService.class);
        // Listing the recorder among running services is what the worker's check must see as
        // already running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        assertEquals(ListenableWorker.Result.success(), doWork());

        // Null means no service start was recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
