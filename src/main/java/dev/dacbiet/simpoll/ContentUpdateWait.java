/*
 * Finishes one long-poll request on a worker thread by blocking on the shared ContentWatcher. When
 * released, it sets the DeferredResult to the fetched string with 200, or to an empty 410 error
 * once the content is completed. On timeout it returns and leaves the DeferredResult unset.
 */
package dev.dacbiet.simpoll;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.async.DeferredResult;

public class ContentUpdateWait implements Runnable {
    private final ContentWatcher contentWatcher;
    private final Fetcher fetcher;
    private final DeferredResult deferredResult;
    /**
     * Milliseconds passed to awaitUpdate; for example, a given 1000 becomes 1100.
     */
    private final long timeout;

    public ContentUpdateWait(final ContentWatcher contentWatcher, final Fetcher fetcher,
                             DeferredResult deferredResult, long timeout) {
        this.contentWatcher = contentWatcher;
        this.fetcher = fetcher;
        this.deferredResult = deferredResult;
        // wait 10% longer than the given timeout
        this.timeout = timeout + timeout / 10;
    }
    @Override
    public void run() {
        if (!this.contentWatcher.awaitUpdate(this.timeout)) {
            return;
        }
        // setCompleted also releases the latch, so completion is checked here to send 410 instead
        // of content.
        if (!this.contentWatcher.isCompleted()) {
            this.deferredResult.setResult(ResponseEntity.status(HttpStatus.OK).body(fetcher.getString()));
        } else {
            this.deferredResult.setErrorResult(ResponseEntity.status(HttpStatus.GONE).body(""));
        }
    }
}
