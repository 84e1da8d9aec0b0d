/*
 * Creates or updates a Note asset on the server, mirroring the change in the local database first
 * and syncing afterwards. With an empty noteId, onBegin makes a local Document and Asset under a
 * generated local id; otherwise it edits the document found by local or server id. shouldSend
 * confirms the local document still exists and, when noteId is a local id, swaps in the server id
 * or skips the send. On 201, onResponse reads the new server id, and onFinish then re-keys the
 * document, runs asset and session syncs, queues the note download and broadcasts results.
 * getRequest and restoreFromRecord write and read back the four note fields.
 */
package com.bralavo.net.request;

import android.content.Intent;
import android.os.Handler;

import com.bralavo.MyApp;
import com.bralavo.model.Asset;
import com.bralavo.model.Document;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.database.AppDatabase;
import com.bralavo.download.DownloadQueue;
import com.bralavo.download.DownloadRecord;
import com.bralavo.service.DownloadService;
import com.bralavo.util.AppUtils;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import webservice.ApiRequest;

public final class NoteSaveRequest extends ApiRequest implements RequestProvider {

	public String noteLocalId;
	public String remoteId;
	public String noteId;
	public String noteTitle;
	public String noteContent;

	public NoteSaveRequest(Handler handler, int requestId, String noteId, String noteTitle, String noteContent) {

		super("POST", handler, requestId, false, null);
		this.noteId = noteId;
		this.noteTitle = noteTitle;
		this.noteContent = noteContent;
	}

	@Override
	protected String getUrl() {

		return getApiUrl() + "asset";
	}

	@Override
	protected String getRequestBody() {

		org.b.d json = new org.b.d();

		try {
			json.a("type", (Object) "Note");
			json.a("title", (Object) this.noteTitle);
			json.a("body", (Object) this.noteContent);

			// Only a non-empty noteId adds an id entry; an empty one sends type, title and body
			// alone.
			if (CommonUtils.isNotEmpty(this.noteId)) {
				json.a("id", (Object) noteId);
			}

		} catch (org.b.c_2 e) {
		}

		return json.toString();
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String content) {

		switch (statusCode) {
		case 201:

			// 201 is the only success code here; a 200 falls to the default branch and yields
			// status 1.
			this.status = 0;

			try {
				org.b.d json = new org.b.d(content);
				remoteId = JsonUtil.getString(json, "id");
			} catch (org.b.c_2 e) {
				this.status = 10;
			}

			break;

		case 404:
			this.status = 2;
			break;

		case 413:
			// 413 maps to status 17, which onFinish reports in its own broadcast.
			this.status = 17;
			break;

		default:
			this.status = 1;
			break;
		}
	}

	@Override
	protected boolean shouldSend() {

		// For a new note, the document saved by onBegin under noteLocalId must still exist and not
		// be marked localDeleted; otherwise status becomes -1 and nothing is sent.
		if (CommonUtils.isEmpty(noteId)) {

			Document doc = AppDatabase.getInstance().getDocumentByLocalId(noteLocalId);
			if (doc != null) {

				// 已经被删除？
				if (doc.localDeleted) {
					this.status = -1;
					return false;
				}

				return true;
			} else {
				this.status = -1;
				return false;
			}
		} else {

			// 先要把localId转换为StorageId。
			if (noteId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {

				// 找不到，可能被删除了
				Document doc = AppDatabase.getInstance().getDocumentByLocalId(noteId);
				if (doc != null) {

					// 如果id还未转换，跳过。
					if (doc.id.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {
						this.status = -2;
						return false;
					} else {
						// The server id replaces noteId on this request only; the stored record
						// keeps whatever was serialized.
						this.noteId = doc.id;
					}
				} else {
					this.status = -1;
					return false;
				}
			}

			return true;
		}
	}

	@Override
	public void onBegin() {

		if (CommonUtils.isEmpty(noteId)) {

			Document doc = new Document();
			// localId, id and noteLocalId share one generated name; onFinish later overwrites only
			// doc.id.
			doc.localId = doc.id = noteLocalId = AppUtils.uniqueName("Note_3B0649C72650C313A357338DCDFB64EC_");
			doc.title = noteTitle;
			doc.body = noteContent;
			doc.type = "Note";
			doc.createdAt = System.currentTimeMillis();
			doc.localEdit = true;

			// This placeholder asset keyed by the local id is deleted in onFinish once an asset
			// under remoteId is saved.
			Asset asset = Asset.createNew(doc.localId);

			List<Asset> assets = new ArrayList<Asset>();
			assets.add(asset);

			AppDatabase.getInstance().saveDocument(doc);
			AppDatabase.getInstance().saveAssets(assets);

		} else {

			Document doc = null;

			if (noteId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {

				// 先要把localId转换为StorageId。

				// 找不到，可能被删除了
				doc = AppDatabase.getInstance().getDocumentByLocalId(noteId);
			} else {
				doc = AppDatabase.getInstance().getDocumentById(noteId);
			}

			// When no document matches, nothing is written locally.
			if (doc != null) {
				doc.title = noteTitle;
				doc.localEdit = true;
				doc.body = noteContent;

				AppDatabase.getInstance().saveDocument(doc);
			}
		}
	}

	@Override
	public void onFinish() {

		if (this.status == 0) {

			// Re-keying happens only for new notes: an asset is added under remoteId, doc.id
			// becomes remoteId, then the local-id asset and its tag relations are removed.
			if (CommonUtils.isEmpty(noteId)) {
				Document doc = AppDatabase.getInstance().getDocumentByLocalId(noteLocalId);

				Asset asset = Asset.createNew(remoteId);

				List<Asset> assets = new ArrayList<Asset>();
				assets.add(asset);

				AppDatabase.getInstance().saveAssets(assets);

				if (doc != null) {
					doc.id = remoteId;

					AppDatabase.getInstance().saveDocument(doc);
				}
				AppDatabase.getInstance().deleteAsset(noteLocalId);
				AppDatabase.getInstance().deleteAssetTagRelations(noteLocalId, null);
			}

			Intent intentSaveComplete = new Intent("broadcast_commend_complete");
			IntentUtils.putCmdId(intentSaveComplete, 1031);

			// This first broadcast carries command 1031 with no result; the one sent at the end
			// carries command 1000 and the asset sync status.
			MyApp.instance.sendBroadcast(intentSaveComplete);
			
			// 同步资产变化。
			String notifSyncKey = AppDatabase.getInstance().getLatestAssetSyncKey();
			AssetSyncRequest assetSyncRequest = new AssetSyncRequest(null, 0, notifSyncKey, 1000);
			// assetSyncRequest.status is read further down, right after runSync returns, to decide
			// whether the download is queued.
			assetSyncRequest.runSync();
			
			// 同步会话。
			String key = AppDatabase.getInstance().getLatestSessionSyncKey();	
			SyncSessionRequest req = new SyncSessionRequest(0, key);
			req.runSync();
			
			// 开始下载笔记内容。
			if (assetSyncRequest.status == 0) {

				DownloadRecord downloadRecord = AppDatabase.getInstance().getDocumentRequest(remoteId);
				
				// 根据下载链接设置保存路径。
				downloadRecord.filePath = DownloadQueue.getInstance().getContentsPath(downloadRecord.url);
				
				DownloadQueue.getInstance().insertAtPosition(downloadRecord);
				DownloadService.start();
			}

			// 通知前台同步结果。
			Intent intent = new Intent("broadcast_commend_complete");
			IntentUtils.putCmdId(intent, 1000);
			IntentUtils.putCmdRspResult(intent, assetSyncRequest.status);

			MyApp.instance.sendBroadcast(intent);
		} else if(this.status == 17) {
			// A 413 result is broadcast under command 1031 with status 17 attached.
			Intent intentSaveComplete = new Intent("broadcast_commend_complete");
			IntentUtils.putCmdId(intentSaveComplete, 1031);
			IntentUtils.putCmdRspResult(intentSaveComplete, this.status);

			MyApp.instance.sendBroadcast(intentSaveComplete);
		}
	}

	@Override
	public Request getRequest() {

		Request req = new Request();

		org.b.d json = new org.b.d();
		try {
			json.a("noteId", (Object) noteId);
			json.a("noteTitle", (Object) noteTitle);
			json.a("noteContent", (Object) noteContent);
			json.a("noteLocalId", (Object) noteLocalId);

			// The data is stored as the string's bytes in the default charset, which
			// restoreFromRecord decodes the same way.
			req.data = json.toString().getBytes();
			req.id = AppDatabase.getInstance().getLastRequestId() + 1;
			req.type = 1031;

		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}

		return req;
	}

	public boolean restoreFromRecord(Request req) {

		try {
			org.b.d json = new org.b.d(new String(req.data));

			noteId = JsonUtil.getString(json, "noteId");
			noteTitle = JsonUtil.getString(json, "noteTitle");
			noteContent = JsonUtil.getString(json, "noteContent");
			noteLocalId = JsonUtil.getString(json, "noteLocalId");
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}

		// It returns true in every case; on a parse failure the fields keep their earlier values.
		return true;
	}

}
