/*
 * Requests an IP through AdManager when a connectivity broadcast shows an active, connected
 * network. onReceive filters by the platform check, the SDK's enabled state and the action, then
 * calls handleConnectivityChange. SysConnectivityBroadcastReceiver also calls that static method
 * with its own tag.
 */
package com.allefen.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.ads.AdManager;
import com.allefen.sdk.util.Util;
import com.allefen.sdk.util.TaskManager;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.DeviceInfo;

/**
 * Responds to Network Connectivity actions
 *
 */
public class ConnectivityActionReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = ConnectivityActionReceiver.class.getName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Work happens only when Util.isSdk24AndAbove is false; otherwise the broadcast is ignored
        // without logging.
        if (!Util.isSdk24AndAbove(context)) {
            Logger.log(LOG_TAG, "ConnectivityActionReceiver onReceive:" + (intent != null ? intent.getAction() : "null intent")
                    + " SDK enabled:" + PeelSdk.enabled());

            if (!PeelSdk.enabled())
                return;

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
                handleConnectivityChange(context, intent, LOG_TAG);

        }
    }

    /**
     * TAG only names the caller in the log text; the log tag itself stays this class's LOG_TAG.
     */
    public static void handleConnectivityChange(final Context context, final Intent intent, final String TAG) {
        if (intent == null || context == null)
            return;

        // The extra defaults to false, so a broadcast without it counts as connected and goes on
        // to the active-network check.
        final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        Logger.log(LOG_TAG, "handleConnectivityChangedAction:" + TAG + " connected:" + !noConnectivity);

        if (!noConnectivity) {
            //has connectivity
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // The extra and the active network must both report a connection before an IP
                // request is made.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    String networkName = DeviceInfo.getNetworkName(context);

                    // TaskManager is initialized on demand before the IP request is issued.
                    if (!TaskManager.isInitialized())
                        TaskManager.initialize();
                    // Quotes are stripped from the network name, so a name given as "HomeNet" in
                    // quotes becomes HomeNet; an empty or null name is passed as null.
                    AdManager.requestIp(!TextUtils.isEmpty(networkName) ? networkName.replace("\"", "") : null, context);
                }
            }
        }
    }

}
