/*
 * Checks that DownloadController's executor starts waiting jobs in the order that
 * getDownloadPriority gives, not in the order they were submitted. The test fills every download
 * thread with jobs that block on latches, then queues one job per download type in reverse order.
 * It frees a single thread so the jobs run one at a time. The expected order is Config, SVG,
 * ThumbPack, then Thumb.
 */
package com.qualanix.artbook.online;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;

public class PriorityFutureComparatorTest {
    @Test
    public void queuedDownloadsRunConfigThenArtThenPacksThenThumbs() throws Exception {
        DownloadController controller = DownloadController.getInstance();
        // The controller is a singleton, so this is the same executor the app uses, and its
        // threads outlive the test.
        ExecutorService executor = controller.executorService;

        // Occupy all five download threads, so the next jobs wait in the priority queue.
        List<CountDownLatch> releases = new ArrayList<>();
        for (int i = 0; i < DownloadController.MAX_SIMULTANEOUS_DOWNLOADS; i++) {
            CountDownLatch release = new CountDownLatch(1);
            releases.add(release);
            // These blockers are already running when the others arrive, so their priority of 0
            // never takes part in the ordering.
            executor.submit(new PriorityJob<Void>(0) {
                @Override
                public Void call() throws Exception {
                    release.await();
                    return null;
                }
            });
        }

        // The jobs add to this list from pool threads, so it is synchronized.
        List<DownloadType> ran = Collections.synchronizedList(new ArrayList<>());
        List<Future<?>> queued = new ArrayList<>();
        // Submitting the lowest priority first means a plain first-in-first-out queue would fail
        // the final assertion.
        for (DownloadType type : Arrays.asList(DownloadType.Thumb, DownloadType.ThumbPack, DownloadType.SVG, DownloadType.Config)) {
            queued.add(executor.submit(new PriorityJob<Void>(controller.getDownloadPriority(type)) {
                @Override
                public Void call() {
                    ran.add(type);
                    return null;
                }
            }));
        }

        // One free thread takes the queued jobs one by one, in the queue's order.
        releases.get(0).countDown();
        for (Future<?> future : queued) {
            // get waits for each job and rethrows any exception it threw, so every queued job has
            // finished before the order is checked.
            future.get();
        }
        // The other blockers are released so the shared pool is not left with stuck threads.
        releases.forEach(CountDownLatch::countDown);

        assertEquals(Arrays.asList(DownloadType.Config, DownloadType.SVG, DownloadType.ThumbPack, DownloadType.Thumb), ran);
    }
}
