/*
 * Command-line demo and test helper: each argument becomes a dirty change answered with that
 * argument, then a completion request is printed.
 */
package dev.dacbiet.simpoll;

import org.springframework.web.context.request.async.DeferredResult;

public class Example {
    /**
     * Read by the supplier in request and rewritten by callers before markDirty.
     */
    static String content = "";

    public static void main(String[] args) throws InterruptedException {
        ContentWatcher watcher = new ContentWatcher();
        for (String arg : args) {
            System.out.println(request(watcher, () -> {
                content = arg;
                watcher.markDirty();
            }));
        }
        System.out.println(request(watcher, watcher::setCompleted));
    }

    static Object request(ContentWatcher watcher, Runnable change) throws InterruptedException {
        DeferredResult<Object> result = new DeferredResult<>();
        Thread thread = new Thread(new ContentUpdateWait(watcher, () -> content, result, 5000));
        thread.start();
        // Spin until the waiter reaches a timed wait so the change runs while it is blocked; a
        // thread that has already ended also stops the loop.
        while (thread.isAlive() && thread.getState() != Thread.State.TIMED_WAITING) {
            Thread.onSpinWait();
        }
        change.run();
        thread.join();
        return result.getResult();
    }
}
