package com.ixrorel.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorel.dt.basicvideocall.CallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinCallTest {

    private static final String JOIN = "{\"key\":\"http://localhost:9000/room\",\"token\":\"T\"}";
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = AppStart.launch();
    }

    @Test
    public void grantedPermissionsOpenTheCallPage() {
        AppStart.bridge(activity).joinCall(JOIN);
        assertEquals("window.dispatch_join_call_complate()", AppStart.lastJs(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        CallActivity call = Robolectric.buildActivity(CallActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:9000/room?token=T&role=teacher", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void deniedPermissionsStartNoCall() {
        AppStart.bridge(activity).joinCall(JOIN);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, CALL_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("权限获取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(callStarted());
    }

    @Test
    public void aRationaleIsExplainedBeforeTheRequest() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        AppStart.bridge(activity).joinCall(JOIN);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CALL_PERMISSIONS.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void badJsonStartsNoCall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        AppStart.bridge(activity).joinCall("{\"key\":\"http://localhost:9000/room\"}");
        assertFalse(callStarted());
    }

    private boolean callStarted() {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(CallActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
