/*
 * Sets up the process when it is created. It fills shared app state first, then runs the thread
 * helpers, preferences, the ads and vendor SDKs, analytics and logging, in that order. WorkManager
 * is handed a default configuration when it asks for one.
 */
package com.selbevan.app;

import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.selbevan.AppConfig;
import com.evnovia.analytics.EventTracker;
import com.evnovia.utils.AppState;
import com.evnovia.utils.ThreadUtils;
import com.evnovia.json.JsonUtils;
import com.evnovia.utils.ResourceUtils;
import com.google.android.gms.ads.MobileAds;
import com.kaplace.record.a.call.R;
import com.allefen.prefs.Prefs;
import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.analytics.AmplitudeInsightsPlugin;

import timber.log.Timber;

public class CallRecorderApplication extends MultiDexApplication implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application and server environment go into AppState before any of the initialisers
        // below are called.
        AppState.application = this;
        AppState.serverEnv = AppConfig.serverEnv;
        ThreadUtils.init();
        // Preferences get the shared Gson instance, so stored values are serialised the same way
        // as the app's other JSON.
        Prefs.init(this,
                JsonUtils.getGson(), "callrecording_persist_props", 20);
        MobileAds.initialize(this, ResourceUtils.getString(R.string.ad_mob_app_id));
        PeelSdk.init(this, this, getString(R.string.ad_mob_app_id),
                "http://target-cdn.vendor.example",
                "http://powerwall.vendor.example",
                "http://news.vendor.example",
                "http://geo.vendor.example", AmplitudeInsightsPlugin.CompanyProdAmplitudeProjectId.KAPLACE);
        EventTracker.init();
        // The planted tree drops verbose, debug and info messages. The Timber.d and Timber.i calls
        // in the call receivers therefore never reach the log; only warnings and errors do.
        Timber.plant(LoggerProvider.getLogger());
    }

    /**
     * AAR manifests are not merged into this build, so WorkManager's own initializer does not run:
     * WorkManager initialises itself from this configuration on first use.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // This is a plain default configuration, with no custom worker factory or executor.
        return new Configuration.Builder().build();
    }
}
