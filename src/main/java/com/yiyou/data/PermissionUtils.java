package com.yiyou.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {

    /**
     * Whether every one of the permissions is granted.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions. When any of them needs a rationale, a dialog with the title and tip
     * comes first, and only its positive button makes the request. The answer comes back in the
     * activity's onRequestPermissionsResult under requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, String title, String tip) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Callers may be on the page's bridge thread, and a dialog needs the UI thread.
                activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(tip)
                        .setPositiveButton("去授权", (dialogInterface, i) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                        .setNegativeButton("取消", null)
                        .show());
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
