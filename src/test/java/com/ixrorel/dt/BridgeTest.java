/*
 * Robolectric tests that call the JavaScript interface MainActivity registered as "android"
 * directly, the way the page would. Each test then checks what comes back: the last evaluated
 * script, started activities, permission requests, toasts and orientation. Time advances only by
 * idling the main looper. Permission prompts are answered by hand through answer.
 */
package com.ixrorel.dt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorel.dt.basicvideocall.CallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page's calls of window.android, through the bridge that MainActivity registered.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * A join payload with the room URL under key plus a token; the call test expects the token and
     * the teacher role to be appended as query parameters.
     */
    private static final String JOIN = "{\"key\":\"http://localhost:9000/room\",\"token\":\"T\"}";
    /**
     * The pair joinCall is expected to request, compared in this order.
     */
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private MainActivity activity;
    private WebView webView;
    private MainActivity.AgentWebInterface bridge;

    @Before
    public void setUp() throws ClassNotFoundException {
        activity = AppStartTest.launch();
        webView = AppStartTest.webView(activity);
        bridge = (MainActivity.AgentWebInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    private String lastJs() {
        // Only the most recent evaluated script is kept, so each check must come straight after
        // the call it checks.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void idle(long seconds) {
        // Advances the looper clock by that many seconds and runs the tasks that become due; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The system's answer to the last permission request. */
    private void answer(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The array starts as zeros, and PERMISSION_GRANTED is 0, so a grant only needs the
        // permissions added to the app; a denial overwrites every entry.
        int[] results = new int[request.requestedPermissions.length];
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs what the result handler posted, such as a ToastUtil toast.
        idle(0);
    }

    @Test
    public void joinCallOpensTheCallPageOnceGranted() {
        bridge.joinCall(JOIN);
        // The page is told the join was handled even before the permissions are settled.
        assertEquals("window.dispatch_join_call_complate()", lastJs());
        answer(true);
        CallActivity call = Robolectric.buildActivity(CallActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // CallActivity's content view is the WebView itself, so it is child 0 of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:9000/room?token=T&role=teacher", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void joinCallFailures() {
        shadowOf(activity.getApplication()).grantPermissions(CALL_PERMISSIONS);
        // This payload has no token, so with the permissions already held no call screen may
        // start.
        bridge.joinCall("{\"key\":\"http://localhost:9000/room\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Revoking the permissions makes the second join ask, and the denied answer must produce a
        // toast.
        shadowOf(activity.getApplication()).denyPermissions(CALL_PERMISSIONS);
        bridge.joinCall(JOIN);
        answer(false);
        assertEquals("权限获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinCallExplainsADueRationaleBeforeAsking() {
        // A due rationale for just one permission is enough for PermissionUtils to show its dialog
        // instead of asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        bridge.joinCall(JOIN);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button requests both permissions, not only the one that needed a rationale.
        assertArrayEquals(CALL_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void audioTestRecordsFiveSecondsThenPlaysItBack() {
        String path = new File(Environment.getExternalStorageDirectory(), "audio_test.amr").getAbsolutePath();
        // The shadow player accepts only a data source that has media info, here a 5000 ms clip
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        bridge.audioTest();
        answer(true);
        assertEquals("window.goToAudioTestPage()", lastJs());
        idle(1);
        // One second in, the 200 ms level loop has posted at least once; the recorder reports an
        // amplitude of 0 here.
        assertEquals("window.getVolume('0')", lastJs());
        // Five seconds in total: the recording is expected to have stopped and playback started.
        idle(4);
        assertEquals("window.playRecord()", lastJs());
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void audioTestDenied() {
        bridge.audioTest();
        answer(false);
        assertEquals("录音权限未获得，请到设置页面授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkTestSendsTheSpeedUntilClosed() {
        ShadowTrafficStats.setTotalRxBytes(0);
        bridge.networkTest();
        ShadowTrafficStats.setTotalRxBytes(20 * 1024);
        idle(1);
        // 20 × 1024 bytes over 1000 ms gives 20480 / 1024 × 1000 / 1000 = 20.0 kb/s.
        assertEquals("window.getSpeed('20.0 kb/s')", lastJs());
        ShadowTrafficStats.setTotalRxBytes(25 * 1024);
        idle(2);
        // 5 × 1024 more bytes over 2000 ms gives 5 × 1000 / 2000 = 2.5 kb/s.
        assertEquals("window.getSpeed('2.5 kb/s')", lastJs());
        bridge.networkClose();
        ShadowTrafficStats.setTotalRxBytes(99 * 1024);
        idle(4);
        // After networkClose no reading runs, so the script stays at 2.5 despite the new bytes.
        assertEquals("window.getSpeed('2.5 kb/s')", lastJs());
    }

    @Test
    public void videoTestOpensTheCameraCapture() {
        bridge.videoTest();
        answer(true);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void dialVersionAndQuitButton() {
        bridge.call("10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Joining the action and the data lets one assertion check both.
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getData());

        bridge.getAppVersion();
        assertEquals("window.getAppVersion('1.0')", lastJs());

        // Finishing the login page is expected to load a javascript: URL that hooks the
        // yp-quit-area element to goBackFromVideoView.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8080/app/teacher#/login");
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches("javascript:.*'yp-quit-area'.*window\\.android\\.goBackFromVideoView\\(\\).*"));
    }

    @Test
    public void videoAndBackKeyGoBackInThePageInPortrait() {
        for (String page : new String[]{"login", "class", "video"}) {
            // Three history entries, so the page can go back twice.
            shadowOf(webView).pushEntryToHistory("http://localhost:8080/app/teacher#/" + page);
        }
        bridge.playClassVideo();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        bridge.goBackFromVideoView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Setting landscape again lets the back key be checked both for going back in the page and
        // for restoring portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // One go-back comes from goBackFromVideoView and one from the back key.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void backPressWithoutHistory() {
        // With no history, the first press only shows a toast (idle lets it run) and the second
        // press finishes the activity.
        activity.onBackPressed();
        idle(0);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
