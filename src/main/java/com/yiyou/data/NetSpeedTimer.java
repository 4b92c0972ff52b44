package com.yiyou.data;

import android.content.Context;
import android.os.Handler;

/**
 * Reads a NetSpeed after the delay and then every period, and sends each reading to the handler as
 * message NET_SPEED_TIMER_DEFAULT with the speed String as obj.
 */
public class NetSpeedTimer {

    public static final int NET_SPEED_TIMER_DEFAULT = 101010;
    private final NetSpeed netSpeed;
    private final Handler mHandler;
    private final Handler timer;
    private long delayTime;
    private long periodTime;

    private final Runnable reading = new Runnable() {
        @Override
        public void run() {
            mHandler.obtainMessage(NET_SPEED_TIMER_DEFAULT, netSpeed.getNetSpeed()).sendToTarget();
            timer.postDelayed(this, periodTime);
        }
    };

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.netSpeed = netSpeed;
        this.mHandler = handler;
        this.timer = new Handler(context.getMainLooper());
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    public void startSpeedTimer() {
        timer.postDelayed(reading, delayTime);
    }

    public void stopSpeedTimer() {
        timer.removeCallbacks(reading);
    }
}
