package com.ixrorel.dt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start (README): resolves the launcher from the manifest, starts it as
 * Android does and follows it to MainActivity. Its one test prints the URL that MainActivity's
 * WebView loaded; the job tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static MainActivity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Activity first = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
    }

    static WebView webView(MainActivity activity) {
        return (WebView) ((LinearLayout) activity.findViewById(R.id.root_login)).getChildAt(0);
    }

    static MainActivity.AgentWebInteface bridge(MainActivity activity) {
        return (MainActivity.AgentWebInteface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    static String lastJs(MainActivity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    @Test
    public void start() throws ClassNotFoundException {
        System.out.println("MainActivity's WebView loaded " + shadowOf(webView(launch())).getLastLoadedUrl());
    }
}
