/*
 * Robolectric tests that start the app as a launcher tap would: they run the activity that the
 * manifest marks as launcher, then build MainActivity from the intent it started. They check the
 * WebView inside root_login for its loaded URL, user agent, JavaScript setting and "android"
 * bridge, and also check the status bar. BridgeTest and ImageUploadTest reuse launch and webView.
 */
package com.ixrorel.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Opens the teacher app from the manifest's launcher, as the README's start does (test start).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static MainActivity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher class comes from resolving MAIN/LAUNCHER against the manifest, not from a
        // fixed name.
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity first = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        // getNextStartedActivity returns the intent the launcher started, extras included, so
        // MainActivity receives the same base URLs it would in the app.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
    }

    static WebView webView(MainActivity activity) {
        // The WebView is expected to be the first child of the root_login LinearLayout; either
        // cast fails if the layout differs.
        return (WebView) ((LinearLayout) activity.findViewById(R.id.root_login)).getChildAt(0);
    }

    @Test
    public void start() throws ClassNotFoundException {
        MainActivity activity = launch();
        WebView webView = webView(activity);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("MainActivity's WebView loaded " + url);
        assertEquals("http://localhost:8080/app/teacher#/login", url);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotEquals("Elect-Ipad", webView.getSettings().getUserAgentString());
        assertNotNull(shadowOf(webView).getJavascriptInterface("android"));
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletsSendTheirOwnUserAgent() throws ClassNotFoundException {
        assertEquals("Elect-Ipad", webView(launch()).getSettings().getUserAgentString());
    }
}
