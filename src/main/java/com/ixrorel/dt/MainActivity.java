/*
 * Hosts a web page in an AgentWeb WebView and exposes native features to it through a JavaScript
 * object named "android": joining a video call, dialing a number, audio, camera and network tests,
 * picking and uploading an image, and switching screen orientation. Each feature checks its
 * runtime permissions first; when they are missing, it requests them and
 * onRequestPermissionsResult resumes the same action by request code. Fields carry state across
 * these asynchronous steps: strJson holds the call payload, cameraType picks the camera path, and
 * mFilePathCallback holds a waiting file input. Results go back to the page through named window
 * functions such as window.uploadImage and window.getSpeed.
 */
package com.ixrorel.dt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pano.rtc.api.RtcEngine;
import com.yiyou.data.LoadingDialog;
import com.yiyou.data.NetSpeed;
import com.yiyou.data.NetSpeedTimer;
import com.yiyou.data.PermissionUtils;
import com.yiyou.data.SystemBarHelper;
import com.yiyou.data.ToastUtil;
import com.yiyou.data.Tools;
import com.yiyou.data.bean.NetBean;
import com.ixrorel.dt.basicvideocall.CallActivity;
import com.ixrorel.dt.utils.GlideEngine;
import com.ixrorel.dt.utils.MediaRecorderDemo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Request code for the call permissions that RtcEngine.checkPermission reports; its result
     * case checks them all again before startCall.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;
    private AgentWeb mAgentWeb;
    private LinearLayout root;
    private ValueCallback<Uri> mValueCallback;
    /**
     * Pending callback from onShowFileChooser; answerFileChooser answers it once and then clears
     * it, so the same file input is never answered twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Call payload from the page's joinCall, read later by startCall, which expects "token" and
     * "key" fields.
     */
    private String strJson;
    private LoadingDialog loadingDialog;
    private static final int RESULT_CODE = 10000;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at zero, so
     * the first press always shows the hint.
     */
    private long firstPressedTime;
    /**
     * Base addresses from the launching intent: getWeb() builds the page URL and getApi() builds
     * the upload URL.
     */
    private NetBean.DataBean netBean;

    /***
     * 录音权限
     */
    public static final String[] PERMS_AUDIO = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Each request code sends its grant result to its own case in onRequestPermissionsResult, so
     * the codes 10, 119, 120 and 121 must stay distinct.
     */
    public static final int AUDIO_PERMISSION_CODE = 119;
    /**
     * 权限申请提示
     */
    public static final String HINT_PERMISSION_TITLE = "权限申请";
    /**
     * This tip text is also shown for the camera and album requests.
     */
    public static final String AUDIO_PERMISSION_TIP = "为了该功能正常使用，请允许所申请的权限!";
    /**
     * 照相机
     */
    public static final String[] PERMS_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final int CAMERA_PERMISSION_CODE = 120;
    /**
     * 相册权限
     */
    public static final String[] PERMISSION_ALBUM = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final int ALBUM_PERMISSION_CODE = 121;


    /**
     * Opens this screen with the required base addresses; onCreate reads the extra back under the
     * same "netBean" key.
     */
    public static void startActivity(Activity activity, NetBean.DataBean netBean) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("netBean", netBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        netBean = (NetBean.DataBean) getIntent().getSerializableExtra("netBean");
        loadingDialog = new LoadingDialog(this);
        // Runs after netBean is read, because the page URL is built from it.
        initWeb();
    }

    private void initWeb() {
        root = findViewById(R.id.root_login);
        // Builds the WebView to fill root with the custom chrome and view clients, then loads the
        // login route; a web base of B loads B/app/teacher#/login.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(root,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(netBean.getWeb() + "/app/teacher#/login");
        WebSettings settings = mAgentWeb.getWebCreator().getWebView().getSettings();
        // JavaScript and DOM storage are needed by the page and by the bridge; turning off the
        // user-gesture requirement lets media start without a tap.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (isPad()) {
            // On tablets the whole user agent string is replaced, so the page sees only
            // "Elect-Ipad".
            settings.setUserAgentString("Elect-Ipad");
        }
        // Mixed content modes exist only from API 21, hence the version check; NEVER_ALLOW blocks
        // plain-HTTP resources inside an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        // Registers AgentWebInterface as window.android; the script injected in onPageFinished
        // calls it by this name.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AgentWebInterface());
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call; for
     * example "123" becomes the URI tel:123.
     */
    public void callPhone(String call) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + call);
        intent.setData(data);
        startActivity(intent);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that the app has handled the URL, so links inside
            // the page are not loaded by the WebView.
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 退出按钮
            String scriptTwo = "javascript:" + "document.getElementsByClassName('yp-quit-area')[0].onclick=function(){window.android.goBackFromVideoView()}";
            mAgentWeb.getWebCreator().getWebView().loadUrl(scriptTwo);
        }
    };

    /**
     * Starts the call at once when RtcEngine reports no missing permission. Otherwise, if any
     * missing permission needs a rationale, a dialog explains it and its positive button requests
     * all missing ones; if none does, the request is made directly. Both requests return under
     * PERMISSION_REQUEST_CODE, and choosing cancel leaves the call unstarted.
     */
    private void getPermission() {
        List<String> needPermission = RtcEngine.checkPermission(this);
        if (needPermission.size() == 0) {
            startCall(strJson);
        } else {
            List<String> unauthorizedPermissions = new ArrayList<>();
            for (String perm : needPermission) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, perm)) {
                    unauthorizedPermissions.add(perm);
                }
            }
            if (unauthorizedPermissions.size() > 0) {
                String message = "你需要允许权限才能使用该功能";
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(message).setPositiveButton("去授权", (dialogInterface, i) -> {
                            ActivityCompat.requestPermissions(MainActivity.this, needPermission.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                        })
                        .setNegativeButton("取消", null)
                        .create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, needPermission.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Tints the status bar white with dark icons; it runs on every content change, including
        // the setContentView in onCreate.
        SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.white), 0);
        SystemBarHelper.setStatusBarDarkMode(this);
    }

    /**
     * Builds the join URL from the payload; {"token":"t1","key":"K"} gives
     * K?token=t1&role=teacher. A missing field throws JSONException, which is printed, and no call
     * starts.
     */
    private void startCall(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String token = jsonObject.getString("token");
            String agora_url = jsonObject.getString("key");
            String joinUrl = agora_url + "?token=" + token + "&role=teacher";
            CallActivity.startActivity(this, joinUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class AgentWebInterface {

        @JavascriptInterface
        public void goBack() {
        }

        @JavascriptInterface
        public void joinCall(String message) {
            runOnUiThread(() -> {
                // The page is told that the request arrived before permissions are checked, so it
                // hears back even if permission is later refused.
                mAgentWeb.getJsAccessEntrace().quickCallJs("window.dispatch_join_call_complate");
                // Stored before getPermission because the permission result callback starts the
                // call from this field later.
                strJson = message;
                getPermission();
            });
        }

        @JavascriptInterface
        public void call(String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callPhone(data);
                }
            });
        }

        @JavascriptInterface
        public void audioTest() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkWritePermission();
                }
            });
        }

        @JavascriptInterface
        public void networkTest() {
            // Needs no UI-thread post: the timer's results reach the page through mHandler.
            testNetWorkTest();
        }

        @JavascriptInterface
        public void videoTest() {
            // Type 0 picks testCamera once the camera permissions are held; selectDialog uses type
            // 1 instead.
            checkCameraPermission(0);
        }

        @JavascriptInterface
        public void chooseImage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectDialog();
                }
            });
        }

        @JavascriptInterface
        public void networkClose() {
            // Stops the timer started by networkTest; does nothing if no test has run.
            if (mNetSpeedTimer != null) {
                mNetSpeedTimer.stopSpeedTimer();
            }
        }

        @JavascriptInterface
        public void getAppVersion() {
            runOnUiThread(()->{
                // Sends the app's version name to window.getAppVersion.
                mAgentWeb.getJsAccessEntrace().quickCallJs("window.getAppVersion",Tools.getAppVersionName(MainActivity.this));
            });
        }
        @JavascriptInterface
        public void playClassVideo(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Landscape stays forced until goBackFromVideoView or a key that AgentWeb
                    // handles sets portrait again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }
        @JavascriptInterface
        public void goBackFromVideoView() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Steps back one page in web history, then restores portrait.
                    mAgentWeb.back();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }

        @JavascriptInterface
        public void exit() {
            runOnUiThread(()->{
                // System.exit(0) ends the whole process, not only this activity.
                System.exit(0);
            });
        }
    }

    /**
     * Every file-input route stores its callback and goes through checkAlbumPermission, so any
     * file input in the page opens the gallery image picker, whatever accept type it asks for.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mValueCallback = valueCallback;
            checkAlbumPermission();
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            mValueCallback = valueCallback;
            checkAlbumPermission();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mValueCallback = valueCallback;
            checkAlbumPermission();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallback;
            checkAlbumPermission();
            // Returning true means the callback will be answered later; answerFileChooser does so
            // with the chosen image or with null.
            return true;
        }

    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AgentWeb consumes the key, for example back with web history, orientation returns
        // to portrait, which ends a landscape video view; otherwise super handles it and back
        // reaches onBackPressed.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms leave the screen. For example, a press at t=10000 shows the
        // hint; a press at 11500 gives 1500 < 2000 and exits, while a press at 12500 shows the
        // hint again and restarts the window.
        if ((System.currentTimeMillis() - firstPressedTime) < 2000) {
            mAgentWeb.getWebCreator().getWebView().canGoBack();
            super.onBackPressed();
        } else {
            firstPressedTime = System.currentTimeMillis();
            ToastUtil.showShort("再按一次退出应用");
        }
    }

    /**
     * Shows the page's audio test view, records for 5000 ms, then tells the page window.playRecord
     * and plays the recording back. It is reached only from the UI thread, so new Handler() posts
     * back to the main looper.
     */
    private void testAudio() {
        mAgentWeb.getJsAccessEntrace().quickCallJs("window.goToAudioTestPage");
        MediaRecorderDemo mediaRecorderDemo = new MediaRecorderDemo();
        mediaRecorderDemo.setAgentWeb(mAgentWeb);
        mediaRecorderDemo.startRecord();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaRecorderDemo.stopRecord();
                mAgentWeb.getJsAccessEntrace().quickCallJs("window.playRecord");
                mediaRecorderDemo.startPlay();
            }
        }, 5000);
    }

    /**
     * Shared by testNetWorkTest, networkClose and onDestroy, so that only the latest timer keeps
     * running and it can be stopped from all three.
     */
    NetSpeedTimer mNetSpeedTimer;

    /**
     * Each call stops the earlier timer and starts one with a delay of 1000 and a period of 2000.
     * Results arrive in mHandler.
     */
    private void testNetWorkTest() {
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        mNetSpeedTimer = new NetSpeedTimer(this, new NetSpeed(), mHandler)
                .setDelayTime(1000)
                .setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it; this field is set
     * while the activity is constructed on the main thread, so handleMessage can call the WebView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only NET_SPEED_TIMER_DEFAULT messages are forwarded to window.getSpeed.
            if (msg.what == NetSpeedTimer.NET_SPEED_TIMER_DEFAULT) {
                // A null obj becomes the text "null" through speed + "".
                String speed = (String) msg.obj;
                Log.e("NetSpeedTag", "current net speed  = " + speed);
                mAgentWeb.getJsAccessEntrace().quickCallJs("window.getSpeed", speed + "");
            }
        }
    };


    /**
     * 拍照请求码
     */
    private static final int RESULT_CAPTURE_IMAGE = 1;
    /**
     * Remembers which path asked for camera permission so that the permission result resumes it: 0
     * runs testCamera, and any other value runs takePhoto.
     */
    private int cameraType;

    /**
     * Opens the system camera with no output URI given.
     */
    private void testCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // onActivityResult acts only on CHOOSE_REQUEST, so this capture is not passed to the page.
        startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
    }

    private void openImageActivity() {
        // Single image from the gallery with free-style crop and compression, so getCompressPath
        // is set; the result arrives in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(MainActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(false)
                .freeStyleCropEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void selectDialog() {
        // Position 0 (the first item) goes to the camera with type 1, and position 1 goes to the
        // album. This route sets no file callback, so the image reaches the page only through
        // window.uploadImage.
        AlertView mAlertView = new AlertView("选择图像", null, "取消", null,
                new String[]{"拍照", "从手机相册选择"},
                this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    checkCameraPermission(1);
                } else if (position == 1) {
                    checkAlbumPermission();
                }
            }
        });
        mAlertView.show();
    }

    private void takePhoto() {
        // Same options as openImageActivity but from the camera; it uses the same CHOOSE_REQUEST,
        // so both results are handled the same way.
        PictureSelector.create(MainActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(false)
                .freeStyleCropEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);  //结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful CHOOSE_REQUEST results are handled. Each selected item's compressed path
        // is uploaded, and single selection normally yields one item. A waiting file input gets it,
        // or null when nothing was picked.
        Uri picked = null;
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                //上传图片
                uploadFile(media.getCompressPath());
                // Overwritten on each item, so with several items the last one is passed to the
                // file input.
                picked = Uri.fromFile(new File(media.getCompressPath()));
            }
        }
        // Also runs when the pick was cancelled, so a waiting file input is released with null
        // instead of being left waiting.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            answerFileChooser(picked);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void answerFileChooser(Uri uri) {
        if (mFilePathCallback != null) {
            // A null value tells the WebView that nothing was chosen; otherwise the single URI is
            // wrapped in an array of length one.
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mFilePathCallback = null;
        }
    }

    private void uploadFile(String pictureUrl) {
        // Shown here and dismissed in either OkHttp callback.
        loadingDialog.show();
        OkHttpClient okHttpClient = new OkHttpClient();
        File oldfile = new File(pictureUrl);
        // The part is always named "file" with the filename image.jpg, whatever the picked file
        // is; its contents are read from disk when the request is sent.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), oldfile);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "image.jpg", fileBody)
                .build();
        // An API base of A posts to A/node/basic/upload_oss.
        final Request request = new Request.Builder().url(netBean.getApi() + "/node/basic/upload_oss")
                .addHeader("User-Agent", "android")
                .header("Content-Type", "text/html; charset=utf-8;")
                .post(body).build();
        // OkHttp runs these callbacks off the main thread, where the body is read. The page call
        // is posted to the UI thread because the WebView must be used from there.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                ToastUtil.showShort("图片上传失败，请尝试重新上传");
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                loadingDialog.dismiss();
                // The body is read whatever the HTTP status. optString gives an empty string
                // instead of throwing when "data" is missing, so the page then receives an empty
                // value.
                String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (res != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                String data = jsonObject.optString("data");
                                mAgentWeb.getJsAccessEntrace().quickCallJs("window.uploadImage", data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });

    }

    private void checkWritePermission() {
        // Checks all three PERMS_AUDIO permissions; when they are missing, the result returns
        // under AUDIO_PERMISSION_CODE and starts testAudio there.
        if (!PermissionUtils.checkPermissions(MainActivity.this, PERMS_AUDIO)) {
            PermissionUtils.requestPermissions(MainActivity.this, PERMS_AUDIO, AUDIO_PERMISSION_CODE, HINT_PERMISSION_TITLE,
                    AUDIO_PERMISSION_TIP);
        } else {
            testAudio();
        }
    }

    /**
     * 拍照权限检测
     */
    private void checkCameraPermission(int type) {
        // Set before the check because a permission request finishes later, in
        // onRequestPermissionsResult, which reads this field.
        cameraType = type;
        if (!PermissionUtils.checkPermissions(MainActivity.this, PERMS_CAMERA)) {
            PermissionUtils.requestPermissions(MainActivity.this, PERMS_CAMERA, CAMERA_PERMISSION_CODE, HINT_PERMISSION_TITLE,
                    AUDIO_PERMISSION_TIP);
        } else {
            if (type == 0) {
                testCamera();
            } else {
                takePhoto();
            }

        }
    }
    /**
     * 相册权限检测
     */
    private void checkAlbumPermission() {
        // Used for file inputs as well as the action sheet; a refusal answers a waiting file input
        // with null in the result case.
        if (!PermissionUtils.checkPermissions(MainActivity.this, PERMISSION_ALBUM)) {
            PermissionUtils.requestPermissions(MainActivity.this, PERMISSION_ALBUM, ALBUM_PERMISSION_CODE, HINT_PERMISSION_TITLE,
                    AUDIO_PERMISSION_TIP);
        } else {
            openImageActivity();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case AUDIO_PERMISSION_CODE:
                // Only grantResults[0] decides, and it is the first permission in the requested
                // array: RECORD_AUDIO here, CAMERA in the camera case and WRITE_EXTERNAL_STORAGE
                // in the album case.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    testAudio();
                } else {
                    ToastUtil.showShort("录音权限未获得，请到设置页面授权");
                }
                break;
            case CAMERA_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (cameraType == 0) {
                        testCamera();
                    } else {
                        takePhoto();
                    }
                } else {
                    ToastUtil.showShort("摄像头权限未获得，请到设置页面授权");
                }
                break;
            case ALBUM_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageActivity();
                } else {
                    ToastUtil.showShort("相册权限未获得，请到设置页面授权");
                    // Releases a waiting file input with null, since no picker will open.
                    answerFileChooser(null);
                }
                break;
            case PERMISSION_REQUEST_CODE  :
                //判断权限是否全部开启
                List<String> list = RtcEngine.checkPermission(MainActivity.this);
                if (list.size() == 0) {
                    startCall(strJson);
                } else {
                    Toast.makeText(MainActivity.this, "权限获取失败", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that it no longer posts speed messages to mHandler after the screen
        // is gone.
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }

    }


}
