/*
 * Download callback that logs errors, accepts every response and never stops on progress. On a
 * response it encrypts the response's content type into the file DownloadQueue maps to the URL.
 * When the cookie is a reqBody DownloadRecord whose new revision differs from the old one, it also
 * writes the new revision to the document's database row.
 */
package com.bralavo.service;

import com.bralavo.download.DownloadQueue;
import com.bralavo.download.DownloadRecord;
import com.bralavo.database.AppDatabase;
import com.bralavo.util.DownloadListener;
import com.bralavo.util.FileCipher;
import com.bralavo.util.HttpResponseInfo;
import com.bralavo.util.Logger;

final class CacheDownloadListener
    implements DownloadListener {

    final String url;
    final DownloadService service;

    CacheDownloadListener(DownloadService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public final void onError(int errorCode) {
        Logger.error("DownloadService download error : " + errorCode);
    }

    @Override
    public final boolean onProgress(int chunkLength) {
        return true;
    }

    @Override
    public final void onResponse(HttpResponseInfo response, Object cookie) {
        // The content type is stored per URL, beside the downloaded body, so later readers can
        // recover it.
        String contentTypePath = DownloadQueue.getInstance().getContentTypePath(url);
        FileCipher.getInstance().encryptBytesToFile(response.contentType.getBytes(), contentTypePath);
        // The cookie must be a DownloadRecord, or this cast throws ClassCastException.
        DownloadRecord record = (DownloadRecord)cookie;
        // Only request bodies with a changed revision touch the database; any other record type,
        // or an unchanged revision, stores just the content type.
        if ("reqBody".equals(record.type) && !record.newRevision.equals(record.oldRevision)) {
            AppDatabase.getInstance();
            AppDatabase.updateDocumentRevision(record.documentId, record.newRevision, record.newRevision);
        }
    }

    @Override
    public final boolean shouldAccept(HttpResponseInfo response) {
        return true;
    }
}
