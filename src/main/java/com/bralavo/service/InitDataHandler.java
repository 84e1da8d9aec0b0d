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
            UserSearchCountRequest usersearchcountrequest = (UserSearchCountRequest)message.obj;
            // Page count at 50 results per page. Pages are requested from the highest index down
            // to 0, and only if the count request succeeded.
            int i = (int)Math.ceil(usersearchcountrequest.getTotalResults() / 50.0);
            if (usersearchcountrequest.status == 0) {
                while (i > 0) {
                    i--;
                    InitDataService.enqueueCommandRequest(i);
                }
            }
            break;
        }

        case 3001:
            // Marks initialization as running.
            InitDataService.running = true;
            break;

        default:
            break;
        }
    }
}
