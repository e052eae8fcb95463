package com.selbevan.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evnovia.utils.PrefKeys;
import com.allefen.prefs.Prefs;

import java.util.Iterator;
import java.util.List;

/**
 * Requests runtime permissions for one activity and reports one combined result to a single
 * pending callback. Only one request may be outstanding at a time.
 */
public final class PermissionHelper {
    public static String readPhoneStatePermission = "android.permission.READ_PHONE_STATE";
    public static String recordAudioPermission = "android.permission.RECORD_AUDIO";
    public static String readStoragePermission = "android.permission.READ_EXTERNAL_STORAGE";
    public static String writeStoragePermission = "android.permission.WRITE_EXTERNAL_STORAGE";

    private final Activity activity;
    private Callback2 callback;
    private List<Permission> pendingPermissions;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public interface Callback2 {
        void onResult(boolean granted);
    }

    public static class Permission {
        private final String name;
        private final int requestCode;

        public Permission(String name) {
            this(name, -1, true);
        }

        public Permission(String name, int requestCode, boolean optional) {
            this.name = name;
            this.requestCode = requestCode;
            this.optional = optional;
        }

        private final boolean optional;

        public String getName() {
            return name;
        }
    }

    private boolean isPending() {
        return this.callback != null;
    }

    private void ensureNotPending() {
        if (this.isPending()) {
            throw new IllegalStateException();
        }
    }

    private String[] toPermissionArray(List<Permission> list) {
        String[] strings = new String[list.size()];

        for (int i = 0; i < strings.length; ++i) {
            strings[i] = list.get(i).getName();
        }

        return strings;
    }

    /**
     * Clears the callback before calling it, so the callback can start a new request without
     * ensureNotPending throwing.
     */
    private void notifyResult(boolean result) {
        Callback2 pendingCallback = this.callback;
        this.callback = null;
        pendingCallback.onResult(result);
    }

    private void saveRequestState(boolean status) {
        Prefs.put(PrefKeys.hasAskedOnceForPermissions, status);
    }

    /**
     * The asked-once flag is stored before the pending check, so it is set even when this throws
     * IllegalStateException. The answer comes back in onRequestPermissionsResult under code 10003.
     */
    public void requestPermissions(List<Permission> permissions, Callback2 callback2) {
        this.saveRequestState(true);
        this.ensureNotPending();
        this.pendingPermissions = permissions;
        this.callback = callback2;
        ActivityCompat.requestPermissions(this.activity, this.toPermissionArray(permissions), PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Starts the overlay check for this package. The answer comes back in onActivityResult under
     * code 10001.
     */
    public void requestOverlayPermission(Callback2 callback2) {
        this.ensureNotPending();
        this.callback = callback2;
        this.activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + this.activity.getPackageName())), 10001);
    }

    /**
     * True only if every permission is granted. After the first denial no further checks are made,
     * and an empty list gives true.
     */
    public boolean allGranted(List<Permission> list) {
        boolean allGranted = true;
        Iterator<Permission> iterator = list.iterator();
        while (iterator.hasNext()) {
            Permission permission = iterator.next();
            allGranted = allGranted && this.isGranted(permission.getName());
        }
        return allGranted;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this.activity.getBaseContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private final static int PERMISSIONS_REQUEST_CODE = 10003;

    /**
     * Other request codes, and results with no request pending here (a helper created after the
     * activity was recreated), are ignored. An empty grantResults reports false. If the count of
     * results differs from the pending list size the result is false; otherwise it is true only
     * when every entry is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE && this.isPending()) {
            if (grantResults.length > 0) {
                boolean allGranted = grantResults.length == this.pendingPermissions.size();
                if (allGranted) {
                    for (int i = 0; i < grantResults.length; ++i) {
                        String permission = permissions[i];
                        ContextCompat.checkSelfPermission(this.activity, permission);
                        allGranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                this.notifyResult(allGranted);
            } else {
                this.notifyResult(false);
            }
        }
    }

    /**
     * Handles only request code 10001, the overlay check, and returns false for any other code.
     * Below API 23 it returns true but the callback is not notified and stays pending; with no
     * request pending here (the activity was recreated) nothing is notified either.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.isPending()) {
                this.notifyResult(Settings.canDrawOverlays(this.activity));
            }
            return true;
        }
        return false;
    }

}
