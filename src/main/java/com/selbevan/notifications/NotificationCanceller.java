/*
 * Cancels a notification posted under the "new_recording" tag; the system removes it only when
 * both the tag and the ID match.
 */
package com.selbevan.notifications;

import android.app.NotificationManager;
import android.content.Context;

import com.evnovia.utils.AppState;

public class NotificationCanceller {
    public static void cancelNotification(int notificationId) {
        ((NotificationManager) AppState.application.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("new_recording", notificationId);
    }
}
