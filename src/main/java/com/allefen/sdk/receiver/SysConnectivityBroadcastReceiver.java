/*
 * Receives connectivity, Wi-Fi state and airplane-mode broadcasts, the same three actions named in
 * its ReceiverAction annotation. When the SDK is enabled, it forwards plain connectivity changes
 * to ConnectivityActionReceiver.handleConnectivityChange and then calls Util.send966 for the
 * received action.
 */
package com.allefen.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.annotations.receiver.ReceiverAction;
import com.allefen.sdk.util.Util;
import com.allefen.sdk.util.Logger;

/**
 * Responds to Network Connectivity actions.
 *
 */
@ReceiverAction(actions = {ConnectivityManager.CONNECTIVITY_ACTION,
        WifiManager.WIFI_STATE_CHANGED_ACTION, Intent.ACTION_AIRPLANE_MODE_CHANGED})
public class SysConnectivityBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = SysConnectivityBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        Logger.log(LOG_TAG, "action:" + action + " SDK enabled:" + PeelSdk.enabled());

        if (!PeelSdk.enabled())
            return;

        // Wi-Fi state and airplane-mode actions pass this check, but handleConnectivityAction acts
        // only on CONNECTIVITY_ACTION, so for them it only logs.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
                WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) ||
                Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action))
            handleConnectivityAction(context, intent);

        // Runs after any forwarding, for every action that passed the enabled check, including
        // ones outside the three listed.
        Util.send966(context.getApplicationContext(),false);
    }

    private void handleConnectivityAction(final Context context, final Intent intent) {
        if (context == null || intent == null)
            return;
        Logger.log(LOG_TAG, "onConnectivityActionReceived");

        // Passing this class's LOG_TAG makes the shared handler's log line name this receiver as
        // the caller.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            ConnectivityActionReceiver.handleConnectivityChange(context, intent, LOG_TAG);
    }
}
