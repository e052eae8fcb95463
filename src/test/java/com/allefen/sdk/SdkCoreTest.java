/*
 * Robolectric tests of how the SDK reacts to system broadcasts, data pushes, the powerwall timing
 * rule and the daily ad cap. Each test starts from startSdk and sees effects only from outside:
 * insights read back from the log, requests recorded by SdkServerStandIn, Prefs values and
 * WorkManager state. Asynchronous effects are awaited with idleUntil, which keeps draining the
 * main looper between checks.
 */
package com.allefen.sdk;

import static com.allefen.sdk.SdkTestSupport.idleUntil;
import static com.allefen.sdk.SdkTestSupport.insights;
import static com.allefen.sdk.SdkTestSupport.setSdkEnabled;
import static com.allefen.sdk.SdkTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.allefen.prefs.Prefs;
import com.allefen.sdk.ads.FrequencyCapEnforcer;
import com.allefen.sdk.analytics.AmplitudeInsightsPlugin;
import com.allefen.sdk.jobs.BgJobScheduler;
import com.allefen.sdk.notifications.NotificationUtil;
import com.allefen.sdk.powerwall.PowerWallConfig;
import com.allefen.sdk.powerwall.PowerWallOptInUtil;
import com.allefen.sdk.powerwall.PowerWallScheduler;
import com.allefen.sdk.server.SdkServerStandIn;
import com.allefen.sdk.util.PrefKeys;
import com.allefen.sdk.util.SyncPrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = startSdk();
    }

    @Test
    public void powerConnectedBroadcastSendsStatusEvent() throws Exception {
        // Counted first because entries with this id may already exist from startup; the test
        // needs one more, not exactly one.
        int before = insights("966").size();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(idleUntil(() -> insights("966").size() > before));
    }

    @Test
    public void connectivityBroadcastAsksGeoServerOnlyWhenEnabled() throws Exception {
        setSdkEnabled(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Drains the main looper so a disabled SDK has had its chance to react before the server
        // log is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects no /ip request within the wait.
        assertNull(SdkServerStandIn.takeRequest("/ip", 500));

        setSdkEnabled(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The stored IP pref reaching the expected value marks the exchange as finished, so the
        // request can then be taken with no wait.
        assertTrue(idleUntil(() -> "127.0.0.1".equals(Prefs.get(PrefKeys.IP_ADDRESS))));
        assertNotNull(SdkServerStandIn.takeRequest("/ip", 0));
    }

    @Test
    public void myPackageReplacedReportsUpdateAndRefreshes() throws Exception {
        // Served before the broadcast so the waterfall request made during the refresh gets a 200
        // answer.
        SdkServerStandIn.serveWaterfall(200, "{\"adProviders\": []}");
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(idleUntil(() -> !insights("package_updated").isEmpty()));
        assertNotNull(SdkServerStandIn.takeRequest("/ip", 5000));
        assertNotNull(SdkServerStandIn.takeRequest("/ads/waterfall", 5000));
    }

    @Test
    public void appScopePushSetsSyncedPrefSchedulesWorkAndReports() throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        // Cancelled first so work left from startup cannot satisfy the later unfinished-work
        // check.
        workManager.cancelUniqueWork(BgJobScheduler.SCHEDULE_BG_JOB).getResult().get();

        // %22 is a URL-encoded double quote, so the value arrives as the JSON string on and is
        // stored unquoted.
        NotificationUtil.processDataNotification(Map.of("url", "peel://appscope?key=syncedPref&value=%22on%22"));
        assertEquals("on", Prefs.get(SyncPrefKeys.syncedPref));

        int before = insights("966").size();
        NotificationUtil.processDataNotification(Map.of("url", "peel://appscope?key=scheduleBgJob&value=replace", "jobid", "j1"));
        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork(BgJobScheduler.SCHEDULE_BG_JOB).get();
        // Any enqueued, running or blocked entry counts; finished ones do not.
        assertTrue(work.stream().anyMatch(info -> !info.getState().isFinished()));
        assertTrue(idleUntil(() -> insights("966").size() > before));

        List<String> reports = insights("751");
        // After the two pushes there are exactly two of these reports: the first names the
        // notification type, the second the job id.
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).contains("type=Data_Notification"));
        assertTrue(reports.get(1).contains("jobid=j1"));
    }

    @Test
    public void powerwallOnlyOutsideExcludedProjectsWhenItsTime() {
        long now = System.currentTimeMillis();
        PowerWallOptInUtil.setPowerWallEnabled(true);
        Prefs.put(PrefKeys.powerWallConfig, new PowerWallConfig(new int[]{0}));
        // startSdk passed a project id to PeelSdk.init; with it set, the powerwall stays off even
        // when enabled and configured.
        assertFalse(PowerWallScheduler.canShowPowerwall(now, false));

        AmplitudeInsightsPlugin.projectId = null;
        assertTrue(PowerWallScheduler.canShowPowerwall(now, false));
        PowerWallScheduler.setLastShownTimestamp(now);
        // Once shown, a minute later is still too soon.
        assertFalse(PowerWallScheduler.canShowPowerwall(now + 60000, false));
    }

    @Test
    public void frequencyCapMetOnThirdImpressionOfTheDayAndResetNextDay() {
        // Daily cap of three for the impressions below.
        Prefs.put(FrequencyCapEnforcer.GLOBAL_MAX_ADS_PER_DAY, 3);
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 10, 9, 0);
        long nine = day.getTimeInMillis();
        long hour = 3600000L;
        FrequencyCapEnforcer cap = FrequencyCapEnforcer.getInstance();

        // Impressions at 9:00, 10:00 and 11:00 of one day: two leave the cap unmet, and the third
        // meets it for the rest of that day.
        cap.onImpression(nine);
        cap.onImpression(nine + hour);
        assertFalse(cap.isFrequencyCapMet(nine + 2 * hour));
        cap.onImpression(nine + 2 * hour);
        assertTrue(cap.isFrequencyCapMet(nine + 3 * hour));
        // 24 hours after the first impression falls on the next day, where the count starts again.
        assertFalse(cap.isFrequencyCapMet(nine + 24 * hour));
    }
}
