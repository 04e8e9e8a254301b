/*
 * Compares two queued Runnables by their PriorityFuture priorities. Both are cast, so every
 * Runnable placed in a queue using this comparator must be a PriorityFuture.
 */
package com.qualanix.artbook.online;

import java.util.Comparator;

/**
 * Orders queued PriorityFutures by priority value, lowest first: config (1) before art (10),
 * packs (20) and thumbnails (30).
 */
public class PriorityFutureComparator implements Comparator<Runnable> {
    @Override
    public int compare(Runnable o1, Runnable o2) {
        return Integer.compare(((PriorityFuture<?>) o1).getPriority(), ((PriorityFuture<?>) o2).getPriority());
    }
}
