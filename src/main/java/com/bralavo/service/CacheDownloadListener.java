package com.bralavo.service;

import com.bralavo.download.DownloadQueue;
import com.bralavo.download.DownloadRecord;
import com.bralavo.database.AppDatabase;
import com.bralavo.util.DownloadListener;
import com.bralavo.util.FileCipher;
import com.bralavo.util.HttpResponseInfo;
import com.bralavo.util.Logger;

/**
 * Accepts every response and ignores progress; errors are only logged.
 */
final class CacheDownloadListener
    implements DownloadListener {

    final String url;
    final DownloadService service;

    CacheDownloadListener(DownloadService downloadservice, String s) {
        service = downloadservice;
        url = s;
    }

    @Override
    public final void onError(int i) {
        Logger.error((new StringBuilder()).append("DownloadService download error : ").append(i).toString());
    }

    @Override
    public final boolean onProgress(int i) {
        return true;
    }

    @Override
    public final void onResponse(HttpResponseInfo httpresponseinfo, Object obj) {
        // Stores the response content type, encrypted, at a path derived from url. contentType
        // must be non-null.
        String s = DownloadQueue.getInstance().getContentTypePath(url);
        FileCipher.getInstance().encryptBytesToFile(httpresponseinfo.contentType.getBytes(), s);
        DownloadRecord downloadrecord = (DownloadRecord)obj;
        // Only "reqBody" records whose revision changed are updated, with the new revision passed
        // for both revision arguments.
        if ("reqBody".equals(downloadrecord.type) && !downloadrecord.newRevision.equals(downloadrecord.oldRevision)) {
            AppDatabase.getInstance();
            AppDatabase.updateDocumentRevision(downloadrecord.documentId, downloadrecord.newRevision, downloadrecord.newRevision);
        }
    }

    @Override
    public final boolean shouldAccept(HttpResponseInfo httpresponseinfo) {
        return true;
    }
}
