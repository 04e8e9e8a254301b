/*
 * Records elapsed-realtime timestamps and their labels in two parallel lists, and the constructor
 * stores the first entry, which has no label. dumpToLog prints each split's time since the
 * previous split with that split's label, then the total from construction to the last split.
 */
package com.qualanix.artbook.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Same form as android.util.TimingLogger, but it always logs, at debug level: the time between
 * splits and the total since construction.
 */
public class TimingLogger {
    private final String tag;
    private final String label;
    private final List<Long> splits = new ArrayList<>();
    private final List<String> splitLabels = new ArrayList<>();

    public TimingLogger(String tag, String label) {
        this.tag = tag;
        this.label = label;
        addSplit(null);
    }

    public void addSplit(String splitLabel) {
        splits.add(SystemClock.elapsedRealtime());
        splitLabels.add(splitLabel);
    }

    public void dumpToLog() {
        Log.d(tag, label + ": begin");
        long first = splits.get(0);
        long now = first;
        for (int i = 1; i < splits.size(); i++) {
            // For example, splits at 100, 130 and 180 ms log 30 ms and 50 ms, then a total of 80
            // ms.
            long prev = now;
            now = splits.get(i);
            Log.d(tag, label + ":      " + (now - prev) + " ms, " + splitLabels.get(i));
        }
        // With no splits added, the loop is skipped and the total is 0 ms.
        Log.d(tag, label + ": end, " + (now - first) + " ms");
    }
}
