/*
 * Robolectric tests of the picture flow. A picture chosen from the chooseImage sheet or from a
 * page file input comes back as a PictureSelector result, and its compressed file is expected to
 * be uploaded to a local UploadServer whose port serves as the api base. Results arrive from off
 * the main thread, so await polls while idling the main looper.
 */
package com.ixrorel.dt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.sun.net.httpserver.HttpServer;
import com.yiyou.data.LoadingDialog;
import com.yiyou.data.bean.NetBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.UploadServer;

/**
 * A picture from the action sheet or the page's file input, uploaded to the upload stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = UploadServer.start(0, folder.newFolder().toPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting MainActivity from a bare Activity lets the api base point at this server
        // instead of the res/values setting.
        MainActivity.startActivity(host, new NetBean.DataBean("http://localhost:8080", "http://localhost:" + server.getAddress().getPort()));
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        webView = AppStartTest.webView(activity);
        shadowOf(activity.getApplication()).grantPermissions(MainActivity.PERMS_CAMERA);
        // PictureSelector ignores a second opening within 800 ms of real time, as a double click
        Field lastClickTime = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        // The field is static, hence the null target; 0 makes the next opening count as the first.
        lastClickTime.setLong(null, 0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void chooseFromSheet(int item) {
        ((MainActivity.AgentWebInterface) shadowOf(webView).getJavascriptInterface("android")).chooseImage();
        // Item 0 of the sheet opens the camera and item 1 the album, as the pickers the tests
        // expect show.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    private ShadowActivity.IntentForResult pickerOpened(Class<?> picker) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // Both pickers use CHOOSE_REQUEST, so the class name tells them apart.
        assertEquals(PictureConfig.CHOOSE_REQUEST, started.requestCode);
        return started;
    }

    /** The picker answers with one compressed picture. */
    private File pick(ShadowActivity.IntentForResult picker) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(file.getPath());
        // putIntentResult builds the data intent the picker would return, and receiveResult
        // delivers it under the request code of that start.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        return file;
    }

    private void await(Supplier<Boolean> condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // time so that results posted from the upload run.
        for (int i = 0; i < 500 && !condition.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.get());
    }

    @Test
    public void albumPictureIsUploadedAndHandedToThePage() throws Exception {
        chooseFromSheet(1);
        pick(pickerOpened(PictureSelectorActivity.class));
        // The loading dialog must appear as soon as the result arrives, before the upload
        // finishes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The page is expected to get the URL the server answered with, under its /uploads/ path.
        String uploaded = "window.uploadImage('http://localhost:" + server.getAddress().getPort() + "/uploads/";
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith(uploaded));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photoOnceCameraIsGrantedAndFailedUploadToasts() throws Exception {
        // Stopping the server first makes the upload fail.
        server.stop(0);
        shadowOf(activity.getApplication()).denyPermissions(MainActivity.PERMS_CAMERA);
        chooseFromSheet(0);
        shadowOf(activity.getApplication()).grantPermissions(MainActivity.PERMS_CAMERA);
        // A zero-filled int[2] reads as two grants, because PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(MainActivity.CAMERA_PERMISSION_CODE, MainActivity.PERMS_CAMERA, new int[2]);
        pick(pickerOpened(PictureSelectorCameraEmptyActivity.class));
        await(() -> "图片上传失败，请尝试重新上传".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pageFileInputGetsTheAlbumPicture() throws Exception {
        Uri[][] chosen = new Uri[1][];
        // The params are null; returning true claims the chooser, and the callback stores the
        // chosen URIs.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null));
        File file = pick(pickerOpened(PictureSelectorActivity.class));
        assertArrayEquals(new Uri[]{Uri.fromFile(file)}, chosen[0]);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
