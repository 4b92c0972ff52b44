package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Stand-in for the AgentWeb library, which no registry serves: a plain WebView added to the given
 * parent, with only the members this app calls. The builder steps all return this object.
 */
public class AgentWeb {

    private final WebView webView;

    private AgentWeb(Activity activity) {
        webView = new WebView(activity);
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        parent.addView(webView, layoutParams);
        return this;
    }

    public AgentWeb closeIndicator() {
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient webChromeClient) {
        webView.setWebChromeClient(webChromeClient);
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
        return this;
    }

    public AgentWeb createAgentWeb() {
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> webView.addJavascriptInterface(object, name);
    }

    /**
     * quickCallJs("fn", "a", "b") runs fn('a','b') in the page.
     */
    public JsAccessEntrace getJsAccessEntrace() {
        return (method, params) -> webView.evaluateJavascript(method
                + Arrays.stream(params).map(param -> "'" + param + "'").collect(Collectors.joining(",", "(", ")")), null);
    }

    /**
     * Goes back in the web history; false when there is none.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface JsInterfaceHolder {
        void addJavaObject(String name, Object object);
    }

    public interface JsAccessEntrace {
        void quickCallJs(String method, String... params);
    }
}
