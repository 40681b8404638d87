/*
 * Runs an action that needs permissions. requestPermissions calls back at once when every
 * permission is already held; otherwise it stores the request in static fields and asks the
 * system. The activity must forward its onRequestPermissionsResult and onActivityResult calls
 * here, or the stored callback never fires. showPermissionDialog can send the user to the app's
 * settings screen, and onActivityResult checks the permissions again when the user returns. Only
 * one pending request is remembered, and each new request replaces the previous one.
 */
package com.welsalio.zzznzjz.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.fdg.rthre.R;

/**
 * 运行时权限：都已有则立即 onGranted，否则请求，结果由 onRequestPermissionsResult 回答
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }

    /**
     * The pending fields hold the latest deferred request and are not cleared after an answer, so
     * a later result with the same code reaches the same callback again.
     */
    private static int pendingRequestCode;
    private static String[] pendingPermissions;
    private static PermissionCallback pendingCallback;
    /**
     * -1 means no trip to the settings screen is pending; the field is reset to -1 once such a
     * trip ends in a grant.
     */
    private static int pendingSettingsCode = -1;

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        if (allGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        pendingRequestCode = requestCode;
        pendingPermissions = permissions;
        pendingCallback = callback;
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or arriving when no request is stored, are ignored.
        if (requestCode != pendingRequestCode || pendingCallback == null) {
            return;
        }
        // An empty result array counts as denied, which is what the system delivers when a request
        // is interrupted. Results [0, -1] give false, because one permission was not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            pendingCallback.onGranted();
        } else {
            pendingCallback.onDenied();
        }
    }

    /**
     * 确认后打开应用的设置页，返回时由 onActivityResult 处理
     */
    public static void showPermissionDialog(final Activity activity, String message, final DialogCallback callback, final int settingsRequestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before settings is launched, so onActivityResult can match the
                        // request code that comes back.
                        pendingSettingsCode = settingsRequestCode;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, settingsRequestCode);
                        // onConfirm fires as soon as the settings screen is launched, not when the
                        // user returns from it.
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * 从设置页返回：权限已开启则继续执行等待中的操作
     */
    public static void onActivityResult(int requestCode, Activity activity) {
        // Only a grant triggers the callback. If the user returns without enabling the
        // permissions, nothing is called and pendingSettingsCode stays set. pendingPermissions is
        // non-null whenever pendingCallback is, because requestPermissions sets them together.
        if (requestCode == pendingSettingsCode && pendingCallback != null && allGranted(activity, pendingPermissions)) {
            pendingSettingsCode = -1;
            pendingCallback.onGranted();
        }
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        // An empty permissions array counts as all granted.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
