/*
 * Holds one Context, set by init, which showShort uses for toasts posted to the main looper.
 */
package com.yiyou.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static Context context;

    public static void init(Context context) {
        // The application context outlives any single activity, so this static field does not keep
        // a screen alive.
        ToastUtil.context = context.getApplicationContext();
    }

    /**
     * Shows a short toast from any thread.
     */
    public static void showShort(String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
