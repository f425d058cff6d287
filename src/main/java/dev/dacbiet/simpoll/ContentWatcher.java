/*
 * Signals waiting pollers. markDirty releases the current latch and arms a new one, so each wait
 * sees one update. After setCompleted, all current and later waits return true at once.
 */
package dev.dacbiet.simpoll;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ContentWatcher {
    /**
     * Volatile so awaitUpdate, which is not synchronized, sees the latch most recently armed.
     */
    private volatile CountDownLatch barrier;

    private volatile boolean completed = false;

    public ContentWatcher() {
        barrier = new CountDownLatch(1);
    }

    // releases current waiters and arms a fresh latch for the next update
    public synchronized void markDirty() {
        barrier.countDown();
        barrier = new CountDownLatch(1);
    }

    protected boolean awaitUpdate(long timeout) {
        if (isCompleted()) {
            return true;
        }
        try {
            return barrier.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized void setCompleted() {
        completed = true;
        barrier.countDown();
    }
    public boolean isCompleted() {
        return completed;
    }
}
