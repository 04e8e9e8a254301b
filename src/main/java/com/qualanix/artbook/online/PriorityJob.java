/*
 * Base for prioritised Callables: subclasses supply call(), and the priority is fixed at
 * construction and read with getPriority.
 */
package com.qualanix.artbook.online;

import java.util.concurrent.Callable;

/**
 * A job for the download and thumbnail executors; a lower priority value runs earlier.
 */
public abstract class PriorityJob<T> implements Callable<T> {
    private final int priority;

    public PriorityJob(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
