package com.yiyou.data;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * The download speed between two readings of the device's received-bytes counter.
 */
public class NetSpeed {

    private long lastTotalRxBytes = TrafficStats.getTotalRxBytes();
    private long lastTimeStamp = SystemClock.elapsedRealtime();

    /**
     * The speed since the last reading (or since this object was made), e.g. "12.5 kb/s".
     */
    public String getNetSpeed() {
        long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
        long nowTimeStamp = SystemClock.elapsedRealtime();
        double speed = (nowTotalRxBytes - lastTotalRxBytes) / 1024.0 * 1000 / (nowTimeStamp - lastTimeStamp);
        lastTotalRxBytes = nowTotalRxBytes;
        lastTimeStamp = nowTimeStamp;
        return String.format(Locale.US, "%.1f kb/s", speed);
    }
}
