/*
 * Cancels every ApiRequest waiting in InitDataService's shared queue, then empties the queue. Any
 * exception is only printed, and the clear step is then skipped.
 */
package app.bralavo.service;

import java.util.Iterator;

import webservice.ApiRequest;

final class CallbackFlushTask
        implements Runnable {
    final InitDataService service;

    CallbackFlushTask(InitDataService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            ApiRequest req;
            // The loop's update step cancels each request right after it is read, so every element
            // is cancelled before clear runs.
            for (Iterator iterator = InitDataService.queue.iterator(); iterator.hasNext(); req.cancel())
                req = (ApiRequest) iterator.next();

            InitDataService.queue.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
