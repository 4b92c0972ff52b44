package com.pano.rtc.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's RTC SDK, which no registry serves: only the permission check this app
 * calls.
 */
public class RtcEngine {

    /**
     * The permissions a call needs (camera and microphone) that are not granted yet.
     */
    public static List<String> checkPermission(Context context) {
        List<String> needPermission = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needPermission.add(permission);
            }
        }
        return needPermission;
    }
}
