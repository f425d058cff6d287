/*
 * Tests that a ContentUpdateWait answers its DeferredResult from a shared ContentWatcher, with
 * each wait driven through Example.request so the change lands while the wait thread is blocked.
 */
package dev.dacbiet.simpoll;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.async.DeferredResult;

public class ContentUpdateWaitTest {
    private final ContentWatcher watcher = new ContentWatcher();

    @Test
    public void updateAnswersEachWaitingRequestWithCurrentContent() throws Exception {
        // Both rounds reuse one watcher; each expects 200 OK with the body set just before
        // markDirty.
        for (String body : new String[] {"first", "second"}) {
            ResponseEntity<?> response = (ResponseEntity<?>) Example.request(watcher, () -> {
                Example.content = body;
                watcher.markDirty();
            });
            assertEquals(HttpStatus.OK, response.getStatusCode());
            assertEquals(body, response.getBody());
        }
    }

    @Test
    public void completionAnswersGoneAndEndsLaterWaits() throws Exception {
        // setCompleted is expected to answer 410 GONE with an empty body.
        ResponseEntity<?> response = (ResponseEntity<?>) Example.request(watcher, watcher::setCompleted);
        assertEquals(HttpStatus.GONE, response.getStatusCode());
        assertEquals("", response.getBody());
        assertTrue(watcher.isCompleted());
        DeferredResult<Object> later = new DeferredResult<>();
        // After completion, a new wait is expected to finish at once with an equal response
        // instead of blocking for its 60000 ms timeout.
        new ContentUpdateWait(watcher, () -> "", later, 60000).run();
        assertEquals(response, later.getResult());
    }

    @Test
    public void timeoutLeavesResultUnset() {
        DeferredResult<Object> result = new DeferredResult<>();
        // A 10 ms timeout with no change should return with no result set.
        new ContentUpdateWait(watcher, () -> "", result, 10).run();
        assertFalse(result.hasResult());
    }
}
