/*
 * Callback for one download, identified by key. On success it encrypts the response's content type
 * through FileCipher and writes it to the path DownloadQueue gives for that key. For a body
 * request whose server version differs from the local one, it also records the new revision in the
 * database. The progress and pre-download hooks return true for every input, and failures are only
 * logged.
 */
package app.bralavo.service;

import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.download.DownloadTask;
import kotg.bralavo.util.DownloadCallback;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.ResponseInfo;

final class DownloadListener
        implements DownloadCallback {
    final String key;
    final DownloadService service;

    DownloadListener(DownloadService service, String key) {
        this.service = service;
        this.key = key;
    }

    @Override
    public final void onSuccess(ResponseInfo response, Object info) {
        DownloadQueue s = DownloadQueue.getInstance();
        String contentTypePath = s.getContentTypePath(key);
        FileCipher.getInstance().encryptBytesToFile( response.contentType.getBytes(), contentTypePath);

        DownloadTask param = (DownloadTask) info;
        // Example: requestType "reqBody" with serverVersion "5" and localVersion "4" writes "5" as
        // both revision values for docId. Equal versions, or any other request type, skip the
        // update.
        if ("reqBody".equals(param.requestType) && !param.serverVersion.equals(param.localVersion)) {
            BralaVoDbUtil bralaVoDbUtil = BralaVoDbUtil.getInstance();
            bralaVoDbUtil.updateDocumentRevisions( param.docId, param.serverVersion, param.serverVersion);
        }
        return;
    }

    @Override
    public final boolean onProgress(int i) {
        return true;
    }

    @Override
    public final boolean shouldDownload(ResponseInfo response) {
        return true;
    }

    @Override
    public final void onFailure(int i) {
        Logger.debug("DownloadService download error : " + i);
    }
}
