/*
 * Starts the ad SDK: it picks the server URLs, stores the first activation time and date, the SDK
 * version and the AdMob app id in Prefs, then registers the power and connectivity receivers and
 * marks the SDK enabled. The URL getters and enabled() only return what init stored, so before
 * init they give null and false. init writes through Prefs, so Prefs.init must have run first,
 * because Prefs has no preferences file until then.
 */
package com.allefen.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.allefen.prefs.PrefKey;
import com.allefen.prefs.Prefs;
import com.allefen.sdk.analytics.AmplitudeInsightsPlugin;
import com.allefen.sdk.annotations.receiver.ReceiverAction;
import com.allefen.sdk.receiver.SysConnectivityBroadcastReceiver;
import com.allefen.sdk.receiver.SysPowerBroadcastReceiver;
import com.allefen.sdk.util.ContextProvider;
import com.allefen.sdk.util.PrefKeys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the ad SDK. The system property {@link #SERVER_URL_SETTING}, when set, takes the place of
 * the four server URLs, so that runs and tests reach a server on this machine.
 */
public class PeelSdk {
    public static final String SERVER_URL_SETTING = "allefen.sdk.serverUrl";
    public static final String VERSION_NAME = "5.0.9";

    public static final PrefKey<String> APP_ACTIVATED_DATE_IN_YYYYMMDD = new PrefKey<>("app_activated_date_in_yyyymmdd", String.class, true);
    public static final PrefKey<String> PEEL_SDK_VERSION_NAME = new PrefKey<>("peel_sdk_version_name", String.class, true);
    private static final PrefKey<Long> ONE_TIME_ACTIVATION_TIME = new PrefKey<>("one_time_activation_time", Long.class, true);

    private static boolean enabled;
    private static String adUrl;
    private static String powerWallUrl;
    private static String newsUrl;
    private static String geoUrl;

    public static void init(Application application, Context context, String adMobAppId, String adUrl,
                            String powerWallUrl, String newsUrl, String geoUrl,
                            AmplitudeInsightsPlugin.CompanyProdAmplitudeProjectId projectId) {
        // A set property replaces all four URLs with the same value. When it is unset, getProperty
        // returns null and each URL keeps the argument passed in.
        String localServer = System.getProperty(SERVER_URL_SETTING);
        PeelSdk.adUrl = localServer != null ? localServer : adUrl;
        PeelSdk.powerWallUrl = localServer != null ? localServer : powerWallUrl;
        PeelSdk.newsUrl = localServer != null ? localServer : newsUrl;
        PeelSdk.geoUrl = localServer != null ? localServer : geoUrl;
        AmplitudeInsightsPlugin.projectId = projectId;
        ContextProvider.init(application);

        // Prefs.get reads an unset Long as 0, so the activation time and date are written only on
        // the first init on this device and are never overwritten after that.
        if (getOneTimeActivationTime() == 0) {
            long now = System.currentTimeMillis();
            Prefs.put(ONE_TIME_ACTIVATION_TIME, now);
            // Both values come from the same now, so the date matches the stored time. The date is
            // formatted in the device's default time zone. Locale.US gives an eight-digit year,
            // month and day string with ASCII digits whatever the device locale.
            Prefs.put(APP_ACTIVATED_DATE_IN_YYYYMMDD, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now)));
        }
        // The version and the app id are rewritten on every init, so they always hold the values
        // from the latest start.
        Prefs.put(PEEL_SDK_VERSION_NAME, VERSION_NAME);
        Prefs.put(PrefKeys.ADMOB_APP_ID, adMobAppId);
        // The receivers are registered on the application context, or on the application itself
        // when that context is null.
        registerReceivers(application.getApplicationContext() != null ? application.getApplicationContext() : application);
        // This is set last, so enabled() turns true only after every step above has run without
        // throwing.
        enabled = true;
    }

    /** Registers each receiver for the actions its {@link ReceiverAction} names. */
    private static void registerReceivers(Context appContext) {
        // Each receiver class must carry @ReceiverAction. Otherwise getAnnotation returns null and
        // the inner loop throws a NullPointerException.
        BroadcastReceiver[] receivers = {new SysPowerBroadcastReceiver(), new SysConnectivityBroadcastReceiver()};
        for (BroadcastReceiver receiver : receivers) {
            IntentFilter filter = new IntentFilter();
            for (String action : receiver.getClass().getAnnotation(ReceiverAction.class).actions()) {
                filter.addAction(action);
            }
            // From API 33 the export flag is passed. RECEIVER_NOT_EXPORTED accepts broadcasts only
            // from the system and this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
        }
    }

    public static boolean enabled() {
        return enabled;
    }

    /** When the SDK first started on this device, or 0 before that. */
    public static long getOneTimeActivationTime() {
        return Prefs.get(ONE_TIME_ACTIVATION_TIME);
    }

    public static String getAdUrl() {
        return adUrl;
    }

    public static String getGeoUrl() {
        return geoUrl;
    }
}
