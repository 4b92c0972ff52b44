package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Stand-in for AgentWeb's WebChromeClient: adds the file chooser forms of old WebViews that the
 * framework's class lacks. The framework never calls them on current Android.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
    }
}
