package com.just.agentweb;

/**
 * Stand-in for AgentWeb's WebViewClient: the framework's class as it is.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
