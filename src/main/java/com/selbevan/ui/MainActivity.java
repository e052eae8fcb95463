/*
 * On start it checks the phone-state, audio and storage permissions and asks for any that are
 * missing. The already-granted path and the asked path both end in onPermissionsResult. A grant
 * there asks for the draw-over-apps permission where needed, starts the recorder service unless
 * one is already listed as running, and schedules a unique periodic work. PermissionHelper learns
 * the system's answers only through the two forwarding callbacks, and onPermissionsResult sets the
 * status text either way.
 */
package com.selbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.logging.Logger;

import com.evnovia.utils.AppState;
import com.kaplace.record.a.call.R;
import com.selbevan.permission.PermissionHelper;
import com.selbevan.recorder.CallRecorderService;
import com.selbevan.schedule.ServiceStatusWorker;
import com.selbevan.util.ServiceUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The launcher: asks for the permissions recording needs, then starts the recorder service and
 * the periodic check that keeps it running.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Unique work name; reusing it with KEEP means repeated launches leave one periodic worker
     * rather than adding one each time.
     */
    public static final String STATUS_WORK_NAME = "ServiceStatusWorker";

    private PermissionHelper permissionHelper;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        statusText = findViewById(R.id.status_text);
        // Published in AppState before the permission flow starts, since that flow may complete
        // within this call.
        AppState.activity = this;
        permissionHelper = new PermissionHelper(this);
        List<PermissionHelper.Permission> permissions = Arrays.asList(
                new PermissionHelper.Permission(PermissionHelper.readPhoneStatePermission),
                new PermissionHelper.Permission(PermissionHelper.recordAudioPermission),
                new PermissionHelper.Permission(PermissionHelper.readStoragePermission),
                new PermissionHelper.Permission(PermissionHelper.writeStoragePermission));
        // When everything is already granted no dialog appears and the result handler runs
        // synchronously here.
        if (permissionHelper.allGranted(permissions)) {
            onPermissionsResult(true);
        } else {
            permissionHelper.requestPermissions(permissions, this::onPermissionsResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system reports the answer to the activity, not to the helper that asked, so it is
        // passed on.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the helper the same way.
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void onPermissionsResult(boolean granted) {
        if (granted) {
            // The call-details overlay opens over other apps after a call; recording starts
            // whatever the answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                // The check above needs API 23, where Settings.canDrawOverlays first exists; this
                // callback only logs the answer.
                permissionHelper.requestOverlayPermission(canDraw -> Logger.log("Overlay permission granted: %s", canDraw));
            }
            // Each start registers one more call receiver, so a running recorder is left alone.
            if (!ServiceUtils.isServiceRunning(this, CallRecorderService.class)) {
                CallRecorderService.startRecorder();
            }
            scheduleStatusWorker(getApplicationContext());
        }
        // Set on both paths, so a refusal leaves the screen saying recording is off.
        statusText.setText(granted ? R.string.recording_on : R.string.recording_off);
    }

    private static void scheduleStatusWorker(Context context) {
        // Repeats at the shortest period WorkManager accepts, fifteen minutes.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ServiceStatusWorker.class,
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(STATUS_WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
