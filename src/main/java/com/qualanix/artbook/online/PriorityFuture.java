/*
 * Pairs an executor's RunnableFuture with a fixed int priority and forwards every Runnable and
 * Future call to that task unchanged. The wrapper can therefore sit in a priority queue while
 * callers still see the task's own result, cancellation and completion. PriorityFutureComparator
 * reads getPriority to order wrappers, and the priority never changes after construction.
 */
package com.qualanix.artbook.online;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Wraps an executor's task with its job's priority, so a priority queue can order it.
 */
public class PriorityFuture<T> implements RunnableFuture<T> {
    private final RunnableFuture<T> src;
    private final int priority;

    public PriorityFuture(RunnableFuture<T> other, int priority) {
        this.src = other;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        src.run();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return src.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return src.isCancelled();
    }

    @Override
    public boolean isDone() {
        return src.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return src.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return src.get(timeout, unit);
    }
}
