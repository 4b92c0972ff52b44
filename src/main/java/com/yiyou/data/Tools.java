/*
 * Reads the app's own versionName from the package manager.
 */
package com.yiyou.data;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {

    /**
     * The versionName of the app's manifest.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the method returns an empty string instead of throwing.
            return "";
        }
    }
}
