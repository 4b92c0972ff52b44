package com.ixrorel.dt.basicvideocall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorel.dt.BaseActivity;

/**
 * The call screen. The join URL is the call's web page, with the token and role in it, so the
 * screen shows that page and grants its camera and microphone requests.
 */
public class CallActivity extends BaseActivity {

    public static void startActivity(Activity activity, String joinUrl) {
        Intent intent = new Intent(activity, CallActivity.class);
        intent.putExtra("joinUrl", joinUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                request.grant(request.getResources());
            }
        });
        webView.loadUrl(getIntent().getStringExtra("joinUrl"));
    }
}
