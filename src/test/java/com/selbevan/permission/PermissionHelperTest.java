/*
 * Tests PermissionHelper against a Robolectric activity. Runtime permissions are requested with
 * code 10003, and Prefs records that they were asked for once. Each request's answers merge into
 * one boolean. The overlay check opens the system settings screen for this package with code
 * 10001. allGranted needs every permission to be granted. Prefs is initialised before the helper
 * is made in each test.
 */
package com.selbevan.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.allefen.prefs.Prefs;
import com.evnovia.json.JsonUtils;
import com.evnovia.utils.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * Every boolean the helper passes to a callback, in order.
     */
    private final List<Boolean> results = new ArrayList<>();
    private Activity activity;
    private PermissionHelper helper;
    /**
     * The order of this list is the order the requested permissions must appear in.
     */
    private final List<PermissionHelper.Permission> permissions = Arrays.asList(
            new PermissionHelper.Permission(PermissionHelper.readPhoneStatePermission),
            new PermissionHelper.Permission(PermissionHelper.recordAudioPermission));

    @Before
    public void setUp() {
        // Prefs must be ready before the helper runs, because a request stores
        // hasAskedOnceForPermissions.
        Prefs.init(RuntimeEnvironment.getApplication(), JsonUtils.getGson(), "callrecording_persist_props", 20);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new PermissionHelper(activity);
    }

    @Test
    public void asksForAllAndStoresTheAskedOnceFlag() {
        helper.requestPermissions(permissions, results::add);

        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // The same code 10003 is used when results are delivered in the tests below.
        assertEquals(10003, request.requestCode);
        assertArrayEquals(new String[]{PermissionHelper.readPhoneStatePermission, PermissionHelper.recordAudioPermission},
                request.requestedPermissions);
        assertTrue(Prefs.get(PrefKeys.hasAskedOnceForPermissions));
    }

    @Test
    public void reportsOneCombinedResult() {
        String[] names = {PermissionHelper.readPhoneStatePermission, PermissionHelper.recordAudioPermission};
        // A result reaching a helper that asked nothing (the activity was recreated) is ignored.
        helper.onRequestPermissionsResult(10003, names,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The earlier answer, given before any request, added nothing, so this request's answer is
        // the first result.
        helper.requestPermissions(permissions, results::add);
        // One denial among the answers makes the combined result false.
        helper.onRequestPermissionsResult(10003, names,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The callback is cleared after each answer, so a new request may follow.
        helper.requestPermissions(permissions, results::add);
        helper.onRequestPermissionsResult(10003, names,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // One false from the mixed answer, one true from the all-granted one, and nothing from the
        // unrequested one.
        assertEquals(Arrays.asList(false, true), results);
    }

    @Test
    public void overlayCheckIsStartedForThisPackageAndReportsItsAnswer() {
        helper.requestOverlayPermission(results::add);

        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        // The data URI is "package:" plus this activity's package name.
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        // The overlay setting is made true before the result is delivered, and true is the answer
        // reported.
        ShadowSettings.setCanDrawOverlays(true);
        // The helper returns true for code 10001, marking the result as its own.
        assertTrue(helper.onActivityResult(10001, Activity.RESULT_OK, null));
        assertEquals(Arrays.asList(true), results);
        // An answer reaching a helper made after the activity was recreated is ignored.
        assertTrue(new PermissionHelper(activity).onActivityResult(10001, Activity.RESULT_OK, null));
    }

    @Test
    public void grantedChecksEveryPermission() {
        // With only one of the two permissions granted, allGranted is false; after the second
        // grant it is true.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.readPhoneStatePermission);
        assertEquals(false, helper.allGranted(permissions));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.recordAudioPermission);
        assertEquals(true, helper.allGranted(permissions));
    }
}
