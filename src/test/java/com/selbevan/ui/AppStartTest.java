/*
 * Builds MainActivity with the SDK server URL set first. The first test grants whatever the
 * launcher asks for and sends back an all-granted result. It then expects the "recording on" text,
 * a CallRecorderService start, the unique status work enqueued and the overlay settings screen
 * opened. The second test grants everything in advance and lists the recorder as running, then
 * expects the same text with no service start and no overlay check.
 */
package com.selbevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.server.SdkServerStandIn;
import com.kaplace.record.a.call.R;
import com.selbevan.permission.PermissionHelper;
import com.selbevan.recorder.CallRecorderService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's start in its host: the SDK's stand-in server runs, the application is created from the
 * manifest, the launcher asks for its permissions, they are granted, and its text is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Read by PeelSdk.init when the application is created.
        System.setProperty(PeelSdk.SERVER_URL_SETTING, SdkServerStandIn.start());
    }

    @Test
    public void launcherStartsRecordingOncePermissionsAreGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher's actual request is granted, rather than a fixed list, so the test follows
        // whatever permissions it asks for.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // One granted entry for each permission asked.
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // 10003 is the request code PermissionHelper uses for runtime permissions.
        activity.onRequestPermissionsResult(10003, asked, granted);

        String text = ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
        System.out.println(text);

        assertEquals(app.getString(R.string.recording_on), text);
        assertEquals(CallRecorderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // get() waits for the query; the first work entry under the unique name must still be
        // enqueued.
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(MainActivity.STATUS_WORK_NAME).get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The overlay settings screen is expected as the next activity started for a result after
        // the grant.
        ShadowActivity.IntentForResult overlayCheck = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlayCheck.intent.getAction());
    }

    @Test
    public void relaunchLeavesARunningRecorderAlone() {
        Application app = RuntimeEnvironment.getApplication();
        // All four permissions and the overlay are granted in advance, so the launcher has nothing
        // to ask.
        shadowOf(app).grantPermissions(PermissionHelper.readPhoneStatePermission, PermissionHelper.recordAudioPermission,
                PermissionHelper.readStoragePermission, PermissionHelper.writeStoragePermission);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CallRecorderService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(app.getString(R.string.recording_on),
                ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        // A running recorder must not be started again, and no overlay check may be opened.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
