/*
 * Brings the SDK up inside Robolectric and gives tests ways to wait for and read its effects.
 * startSdk must run first in each test; idleUntil and insights then work on the main looper and on
 * the log the SDK writes to.
 */
package com.allefen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.allefen.prefs.Prefs;
import com.allefen.sdk.analytics.AmplitudeInsightsPlugin;
import com.allefen.sdk.server.SdkServerStandIn;
import com.evnovia.json.JsonUtils;
import com.kaplace.record.a.call.R;
import com.xom.kinesis.event.Insights;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the SDK as CallRecorderApplication does, against the stand-in server. */
public class SdkTestSupport {

    public static Application startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before PeelSdk.init so the SDK's server setting points at the server started here.
        System.setProperty(PeelSdk.SERVER_URL_SETTING, SdkServerStandIn.start());
        Prefs.init(app, JsonUtils.getGson(), "callrecording_persist_props", 20);
        PeelSdk.init(app, app, app.getString(R.string.ad_mob_app_id),
                "http://target-cdn.vendor.example",
                "http://powerwall.vendor.example",
                "http://news.vendor.example",
                "http://geo.vendor.example", AmplitudeInsightsPlugin.CompanyProdAmplitudeProjectId.KAPLACE);
        // Initialises WorkManager only when getInstance reports it is not yet set up, since a
        // second initialize is refused.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notYet) {
            // Runnable::run executes each WorkManager task on the thread that hands it over, so
            // scheduled work runs without a separate pool.
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        // Resets the waterfall answer and the request log so a test sees only what it sets up and
        // sends.
        SdkServerStandIn.serveWaterfall(200, null);
        SdkServerStandIn.clearRequests();
        return app;
    }

    /** PeelSdk has no switch off; tests reach its flag directly. */
    public static void setSdkEnabled(boolean enabled) throws Exception {
        java.lang.reflect.Field field = PeelSdk.class.getDeclaredField("enabled");
        field.setAccessible(true);
        // The field is static, so the receiver is null.
        field.setBoolean(null, enabled);
    }

    /** Runs the main looper until the condition holds or 10 s have passed; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s; the condition is tested after each drain,
        // so work posted to the main looper runs before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The insights with this id sent so far, as logged: "id {fields}". */
    public static List<String> insights(String id) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Insights.TAG)) {
            // The trailing space keeps id 96 from matching a 966 entry; only INFO-level lines
            // count.
            if (item.type == Log.INFO && item.msg.startsWith(id + " ")) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
