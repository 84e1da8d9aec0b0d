/*
 * Message handler for initial data loading. Message 1000 schedules downloads and starts the
 * request worker. Message 1187 turns a user search count into paged command requests. Message 3001
 * marks InitDataService as running.
 */
package com.bralavo.service;

import android.os.Handler;
import android.os.Message;

import com.bralavo.net.request.UserSearchCountRequest;
import com.bralavo.util.DownloadStatus;
import com.bralavo.util.RequestHandler;

final class InitDataHandler extends Handler {

    InitDataHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1000:
            DownloadStatus.scheduleDownloads();
            RequestHandler.startWorker();
            break;

        case 1187: {
            UserSearchCountRequest countRequest = (UserSearchCountRequest)message.obj;
            // A page holds 50 results, so 120 results gives ceil(2.4) = 3 pages and 0 results
            // gives 0 pages.
            int pageCount = (int)Math.ceil(countRequest.getTotalResults() / 50.0);
            if (countRequest.status == 0) {
                // Page indexes are queued from the last down to 0, for example 2, 1, 0. Nothing is
                // queued unless the count request's status is 0.
                while (pageCount > 0) {
                    pageCount--;
                    InitDataService.enqueueCommandRequest(pageCount);
                }
            }
            break;
        }

        case 3001:
            InitDataService.running = true;
            break;

        default:
            break;
        }
    }
}
