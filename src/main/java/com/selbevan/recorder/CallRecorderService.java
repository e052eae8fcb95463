/*
 * Long-running foreground service that listens for phone-state and outgoing-call broadcasts while
 * it lives. startRecorder() launches it, as a foreground service from API 26 on, and onCreate()
 * then posts the required ongoing notification. Each onStartCommand registers a
 * CallRecordingReceiver and sends an analytics event, and onDestroy() unregisters the receiver.
 * Returning START_STICKY asks the system to recreate the service after it is killed.
 */
package com.selbevan.recorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.selbevan.receiver.CallRecordingReceiver;
import com.evnovia.analytics.AnalyticsEvents;
import com.evnovia.utils.AppState;
import com.evnovia.listeners.RecordingManager;
import com.kaplace.record.a.call.R;

import app.logging.Logger;

public class CallRecorderService extends Service {

    /**
     * Also used as the notification channel ID.
     */
    public static final String serviceName = CallRecorderService.class.getName();
    private CallRecordingReceiver phoneStateReceiver;
    String incomingNumber = "";
    String stateValue = "";
    String previousState = "";
    private RecordingManager recordingManager = RecordingManager.getInstance();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * From API 26, starting the service from the background needs startForegroundService, and the
     * service must then call startForeground promptly, which onCreate does.
     */
    public static void startRecorder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppState.application.startForegroundService(new Intent(AppState.application, CallRecorderService.class));
        } else {
            AppState.application.startService(new Intent(AppState.application, CallRecorderService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before onStartCommand, so the foreground requirement is met before any other work.
        // The notification needs an icon and, from API 26 on, a channel.
        Notification.Builder notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.ic_btn_speak_now);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(serviceName,
                    getString(R.string.recording_channel), NotificationManager.IMPORTANCE_LOW));
            notification.setChannelId(serviceName);
        }
        // The notification ID must be nonzero, or startForeground throws.
        startForeground(1, notification.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("Recording Service Started");
        // Runs on every start command, including restarts caused by START_STICKY.
        registerPhoneReceiver();
        AnalyticsEvents.sendEvent("EnabledCallRecordingService");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPhoneReceiver();
    }

    /**
     * The receiver is registered on this service's context and only receives broadcasts while
     * registered.
     */
    public void registerPhoneReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        phoneStateReceiver = new CallRecordingReceiver();
        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * Exceptions, such as unregistering a receiver that is not registered, are logged instead of
     * thrown, so onDestroy still completes.
     */
    public void unregisterPhoneReceiver() {
        try {
            if (phoneStateReceiver != null) {
                unregisterReceiver(phoneStateReceiver);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
