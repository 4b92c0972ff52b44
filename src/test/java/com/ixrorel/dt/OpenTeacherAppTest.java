package com.ixrorel.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OpenTeacherAppTest {

    @Test
    public void launcherOpensTheLoginPageWithTheBridge() throws Exception {
        MainActivity activity = AppStart.launch();
        WebView webView = AppStart.webView(activity);
        assertEquals("http://localhost:8080/app/teacher#/login", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(AppStart.bridge(activity));
        assertNotEquals("Elect-Ipad", webView.getSettings().getUserAgentString());
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletsSendTheirOwnUserAgent() throws Exception {
        assertEquals("Elect-Ipad", AppStart.webView(AppStart.launch()).getSettings().getUserAgentString());
    }
}
