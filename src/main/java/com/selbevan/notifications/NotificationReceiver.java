/*
 * Base receiver that forwards every broadcast to handleIntent. onReceive never calls handleAction
 * or handleDismiss, so subclasses must route to them from handleIntent.
 */
package com.selbevan.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class NotificationReceiver extends BroadcastReceiver {
    protected abstract void handleAction(Context context, Intent intent);

    protected abstract void handleDismiss(Context context, Intent intent);

    protected abstract void handleIntent(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

}
