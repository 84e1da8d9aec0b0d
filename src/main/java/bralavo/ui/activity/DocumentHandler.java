/*
 * Dispatches document-screen messages on the handler's thread: reload requests, results of delete,
 * share and comment requests, intents to reload from, and notices that a download or command has
 * finished. Each case casts msg.obj to the type it expects, and any exception, a failed cast
 * included, is caught and logged so it does not leave handleMessage.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.util.Logger;

import kotg.bralavo.request.AssetTrackRequest;
import kotg.bralavo.request.CommentsRequest;
import kotg.bralavo.request.DeleteAssetsRequest;
import kotg.bralavo.request.DocumentShareRequest;
import kotg.bralavo.download.DownloadTask;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.UiUtils;

final class DocumentHandler extends Handler {
	final ActivityDocument activity;
	
	DocumentHandler(ActivityDocument activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				// A plain reload request reloads the current document with the flag set to true.
				case 100:
					activity.loadDocument(activity.document.id, true);
					break;
				case 1013:
					DeleteAssetsRequest apiRequest = (DeleteAssetsRequest) msg.obj;
					// Status 0 counts as success; only then is the asset id posted as message 2100
					// to the application's main handler, which is skipped if that handler is null.
					if (apiRequest.status == 0) {
						UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_del_doc_succeed);
						Handler handler = ((MyApp) activity.getApplication()).getMainHandler();
						if (handler != null)
							handler.obtainMessage(2100, activity.assetDetail.assetDocId).sendToTarget();
					}
					break;
				case 1029:
					DocumentShareRequest request = (DocumentShareRequest) msg.obj;
					if (request.status == 0) {
						UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_share_doc_succeed);
						// The tracking request records one Share event with the recipient count,
						// so sharing with 3 recipients sends 3.
						new AssetTrackRequest(1042, activity.assetDetail.assetDocId, "Share", request.recipients.size()).execute();
					} else
						UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_share_doc_failed);
					break;
				case 1034:
					CommentsRequest request1 = (CommentsRequest) msg.obj;
					// Comments are refreshed only when the request reports status 0.
					if (request1.status == 0)
						activity.refreshComments();
					break;
				case 2100:
					Intent intent = (Intent) msg.obj;
					activity.reloadFromIntent(intent);
					break;
				case 3000:
					Intent downloadIntent = (Intent) msg.obj;
					DownloadTask task = (DownloadTask) downloadIntent.getSerializableExtra("download_request_obj");
					// Reloads only when the finished download belongs to this document and its
					// file exists with at least one byte; this path passes false, unlike the other
					// reloads.
					if (task.docId.equals(activity.document.id)) {
						if (FileUtils.exists(task.filePath)) {
							if (FileUtils.fileLength(task.filePath) > 0L) {
								Logger.debug("loadData MSG_DOWNLOAD_TASK_COMPLETE : " + activity.document.id);
								activity.loadDocument(activity.document.id, false);
							}
						}
					}
					break;
				case 3003:
					// arg1 carries the code of the command that completed; codes other than 1031
					// and 1036 are ignored.
					int command = msg.arg1;
					// Commands 1031 and 1036 both reload the document by id.
					if (command == 1031) {
						Logger.debug("loadData MSG_CMD_COMPLETE : " + activity.document.id);
						activity.loadDocument(activity.document.id, true);
					} else if (command == 1036) {
						activity.loadDocument(activity.document.id, true);
					}
					break;
			}
		} catch (Exception e) {
			Logger.debug(e.toString());
		}
	}
}
