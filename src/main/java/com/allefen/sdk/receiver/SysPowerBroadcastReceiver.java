/*
 * Receives power connected and disconnected broadcasts. When the SDK is enabled, it calls
 * Util.send966 and then the handler for the action; both handlers only log after their null
 * checks.
 */
package com.allefen.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.annotations.receiver.ReceiverAction;
import com.allefen.sdk.util.Util;
import com.allefen.sdk.util.Logger;

/**
 * Responds to System Power actions.
 *
 */
@ReceiverAction(actions = {
        Intent.ACTION_POWER_DISCONNECTED,
        Intent.ACTION_POWER_CONNECTED
})
public class SysPowerBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = SysPowerBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        Logger.log(LOG_TAG, "action:" + action + " SDK enabled:" + PeelSdk.enabled());

        if (!PeelSdk.enabled())
            return;

        // Sent before dispatch, for any action that passes the enabled check, including actions
        // other than the two power ones.
        Util.send966(context.getApplicationContext(),false);

        // Actions other than these two reach no handler.
        if (Intent.ACTION_POWER_CONNECTED.equals(action))
            handlePowerConnected(context, intent);
        else if (Intent.ACTION_POWER_DISCONNECTED.equals(action))
            handlePowerDisconnected(context, intent);
    }

    // Null checks guard the handler, though it does nothing beyond logging.
    private void handlePowerConnected(final Context context, final Intent intent) {
        if (context == null || intent == null)
            return;
        Logger.log(LOG_TAG, "onPowerConnected");
    }

    private void handlePowerDisconnected(final Context context, final Intent intent) {
        if (context == null || intent == null)
            return;
        Logger.log(LOG_TAG, "onPowerDisconnected");
    }
}
