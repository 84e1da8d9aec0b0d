/*
 * Loads pending web, image and attachment requests from the database, queues those that need
 * fetching in that order, then starts the download service.
 */
package com.bralavo.util;

import com.bralavo.database.AppDatabase;
import com.bralavo.download.DownloadQueue;
import com.bralavo.download.DownloadRecord;
import com.bralavo.service.DownloadService;

import java.util.List;

final class ScheduleDownloadsTask implements Runnable {
    @Override
    public void run() {
        List<DownloadRecord> bodyRecords = AppDatabase.getInstance().listWebRequests();
        List<DownloadRecord> imageRecords = AppDatabase.getInstance().listImageRequests();
        List<DownloadRecord> attRecords = AppDatabase.getInstance().listAttachmentRequests();

        queueRecords(bodyRecords);
        queueRecords(imageRecords);
        queueRecords(attRecords);

        DownloadService.start();
    }

    private static void queueRecords(List<DownloadRecord> downloadRecords){
        for (DownloadRecord record : downloadRecords) {
            // Bodies map to contents paths, and attachments and images map to picture paths. Any
            // other type keeps an empty path, and shouldDownload refuses it.
            String path = "";

            if ("reqBody".equals(record.type)) {
                path = DownloadQueue.getInstance().getContentsPath(record.url);
            }else if ("reqAttachment".equals(record.type) || "reqImage".equals(record.type)){
                path = DownloadQueue.getInstance().getPicturePath(record.url);
            }

            // When neither revision is set, a record is fetched only if its file is missing or
            // empty, and an empty file is deleted first.
            if (CommonUtils.isEmpty(record.newRevision) && CommonUtils.isEmpty(record.oldRevision)){
                if (!FileUtils.fileExists(path)){
                    record.filePath = path;
                    DownloadStatus.downloadIfAllowed(record);
                } else {
                    if (FileUtils.getFileSize(path) == 0){
                        FileUtils.deleteFile(path);
                        record.filePath = path;
                        DownloadStatus.downloadIfAllowed(record);
                    }
                }
            }else {
                // When revisions are set, a change triggers a fetch. An old "3" with a new "4"
                // downloads, both "4" skips, and a null new revision always downloads.
                if (record.newRevision == null || !record.newRevision.equals(record.oldRevision)){
                    record.filePath = path;
                    DownloadStatus.downloadIfAllowed(record);
                }
            }
        }
    }
}
