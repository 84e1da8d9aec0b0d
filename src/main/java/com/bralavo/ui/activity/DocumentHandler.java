/*
 * Dispatches the document screen's messages by what code. They reload the document from an intent,
 * after a download of this document or after a completed command; report share and delete results
 * with toasts; log a share event with the recipient count; pass a deletion on to the application's
 * main handler; and show the comment count. Code 1034 and unlisted codes do nothing.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.download.DownloadRecord;
import com.bralavo.net.request.AssetEventRequest;
import com.bralavo.net.request.CommentCountRequest;
import com.bralavo.net.request.DeleteAssetsBatch;
import com.bralavo.net.request.ShareDocumentRequest;
import com.bralavo.util.Logger;
import com.bralavo.util.UiUtils;

final class DocumentHandler extends Handler {
    final DocumentActivity activity;

    DocumentHandler(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2100:
                Intent intent = (Intent) msg.obj;
                activity.reloadFromIntent(intent);
                break;

            case 1029:
                ShareDocumentRequest t = (ShareDocumentRequest) msg.obj;
                if (t.status == 0) {
                    UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_share_doc_succeed);
                    // Only a successful share is logged: an asset event of code 1042 with the
                    // action "Share" and the number of recipients, e.g. 3 for a share to three
                    // people.
                    new AssetEventRequest(1042, activity.documentRef.assetId, "Share",
                            t.recipients.size()).execute();
                } else {
                    UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_share_doc_failed);
                }
                break;

            case 1034:
                break;

            case 3000:
                Intent downloadIntent = ((Intent) msg.obj);
                DownloadRecord r2 = (DownloadRecord) downloadIntent.getSerializableExtra("download_request_obj");
                // Download notices are matched on document id, so a finished download of some
                // other document leaves this screen untouched.
                if (r2.documentId.equals(activity.document.id)) {
                    activity.reloadDocument(activity.document.id);
                }
                break;

            case 1013:
                DeleteAssetsBatch result = (DeleteAssetsBatch) msg.obj;
                if (result.status == 0) {
                    UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_del_doc_succeed);
                    // The main handler comes from the application object and may be null; when
                    // present it is sent code 2100 with the deleted asset id. A failed delete
                    // shows no toast.
                    Handler mainThread = ((MyApp) activity.getApplication()).getMainHandler();
                    if (mainThread != null) {
                        mainThread.obtainMessage(2100, activity.documentRef.assetId).sendToTarget();
                    }
                }
                break;

            case 3003:
                // Only completions tagged 1031 in arg1 reload the document; completions with any
                // other arg1 are ignored.
                if (msg.arg1 == 1031) {
                    Logger.d("loadData MSG_CMD_COMPLETE : " + activity.document.id);
                    activity.reloadDocument(activity.document.id);
                }
                break;

            case 1341:
                CommentCountRequest countRequest = (CommentCountRequest) msg.obj;
                if (countRequest.status == 0) {
                    // Counts 0 to 99 are written as text; at 100 or more the number is left as it
                    // was and the count layout gets a dot background instead, e.g. 42 shows "42"
                    // while 150 shows only the dot. A failed request changes nothing.
                    if (countRequest.count < 100) {
                        activity.commentCountView.setText(String.valueOf(countRequest.count));
                    } else {
                        View countLayout = activity.findViewById(R.id.layoutCommentCount);
                        countLayout.setBackgroundResource(R.drawable.toolbar_comment_dotnormal);
                    }
                }
                break;

            default:
                break;
        }
    }
}
