/*
 * Measures the time since the last start() call using SystemClock.elapsedRealtime. Before start()
 * is called, startTime is 0, so readings equal the time since boot.
 */
package com.qualanix.artbook.util;

import android.os.SystemClock;

/**
 * Measures time on the monotonic clock since boot, so changes to the device clock do not affect it.
 */
public class Stopwatch {
    private long startTime;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long elapsedMilliseconds() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public long elapsedSeconds() {
        // Integer division truncates, so 1999 ms reads as 1 second.
        return elapsedMilliseconds() / 1000;
    }
}
