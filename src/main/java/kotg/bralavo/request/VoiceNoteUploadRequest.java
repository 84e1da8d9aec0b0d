/*
 * Uploads a voice note in two stages and records the result locally. onBegin creates a local note
 * Document with a generated id, plus its Asset. If that note still exists and is not locally
 * deleted, shouldSend uploads the audio file (or reuses a result that UploadResultPrefs holds for
 * the path) and stores the returned body in content. getRequestBody then posts a VoiceNote asset
 * carrying that value as its id. On a 201 reply, onFinish gives the note the remote id, runs asset
 * and session syncs, queues the download and broadcasts the results; getRequest and loadFrom write
 * and read the same five keys for request type 1105.
 */
package kotg.bralavo.request;

import android.content.Intent;
import android.os.Handler;

import com.bralavo.MyApp;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bralavo.service.DownloadService;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.download.DownloadTask;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.FileUploader;
import kotg.bralavo.util.HttpHelper;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.JsonHelper;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UploadResultPrefs;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import webservice.ApiRequest;

/**
 * 语音文件上传
 */
public final class VoiceNoteUploadRequest extends ApiRequest implements RequestProvider {
	/**
	 * Starts as the note text; after a successful upload it holds the uploader's returned body,
	 * which getRequestBody sends as id.
	 */
	public String content;
	public String title;
	/**
	 * Server id parsed from a 201 reply; onFinish moves the local note to it.
	 */
	public String remoteId;
	/**
	 * Raw list of tag strings; the constructor sets it to null and only loadFrom fills it.
	 */
	public List tags;
	public String voiceFilePath = "";
	/**
	 * Generated in onBegin or restored by loadFrom; it ties the later phases to the local
	 * Document.
	 */
	public String noteLocalId;

	public VoiceNoteUploadRequest(Handler handler, int responseKey, String content, String title, String voiceFilePath) {
		super("POST", handler, responseKey, false, null);
		this.title = title;
		this.content = content;
		this.voiceFilePath = voiceFilePath;
		tags = null;

	}

	/**
	 * Returns a non-empty result already stored for this file path without uploading again.
	 * Otherwise it uploads the file and returns the body for any 2xx code. Every other outcome
	 * returns an empty string, which shouldSend treats as not sendable.
	 */
	private String sendRequest() {
		try {
			String rspId = UploadResultPrefs.getResult(voiceFilePath);
			if (StringUtils.isNotEmpty(rspId)) {
				return rspId;
			}

			HttpResponse rsp = FileUploader.upload(MyApp.appContext, voiceFilePath);
			if (rsp != null) {
				String body = HttpHelper.readBody(rsp, "UTF-8");
				// Integer division accepts the whole 200 to 299 range: 201/100 is 2, while 304/100
				// is 3.
				if (rsp.getStatusLine().getStatusCode() / 100 == 2) {
					return body;
				}
			}
			// Reached when the uploader gives no response or a non-success status. An exception
			// skips this and leaves status as it was.
			status = 2;
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		return "";
	}

	protected void onResponse(int rspStatus, Header[] headers, String responseBody) {

		switch (rspStatus) {
		// Only 201 counts as success, and a body that fails to parse turns it into 10. A 413 reply
		// maps to 17, which onFinish reports by broadcast.
		case HttpStatus.SC_CREATED:
			status = 0;
			try {
				org.b.d rsp = new org.b.d(responseBody);
				remoteId = JsonHelper.optString(rsp, "id");
			} catch (org.b.c_2 e) {
				status = 10;
			}
			break;
		case HttpStatus.SC_NOT_FOUND:
			status = 9;
			break;
		case HttpStatus.SC_REQUEST_TOO_LONG:
			status = 17;
			break;
		default:
			status = 1;
			break;
		}
	}

	public boolean loadFrom(Request request) {
		try {
			// Reads back the keys written by getRequest; if parsing fails partway, the fields not
			// yet read keep their previous values.
			org.b.d reqDataObj = new org.b.d(new String(request.reqData));
			title = JsonHelper.optString(reqDataObj, "noteTitle");
			content = JsonHelper.optString(reqDataObj, "noteContent");
			noteLocalId = JsonHelper.optString(reqDataObj, "noteLocalId");
			voiceFilePath = JsonHelper.optString(reqDataObj, "voiceNoteFilePath");
			org.b.b_2 tagArray = JsonHelper.optJsonArray(reqDataObj, "tags");
			tags = JsonHelper.toList(tagArray);
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return true;
	}

	public Request getRequest() {
		Request pendingReq = new Request();
		org.b.d json = new org.b.d();
		try {
			// These keys must match the ones loadFrom reads: noteTitle, noteContent, noteLocalId,
			// voiceNoteFilePath and tags.
			json.a("noteTitle", (Object) title);
			json.a("noteContent", (Object) content);
			json.a("noteLocalId", (Object) noteLocalId);
			json.a("voiceNoteFilePath", (Object) voiceFilePath);
			json.a("tags", JsonHelper.toJsonArray(tags));
			pendingReq.reqData = json.toString().getBytes();

			BralaVoDbUtil db = BralaVoDbUtil.getInstance();
			pendingReq.reqId = db.getLastRequestId() + 1;
			pendingReq.reqType = 1105;
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return pendingReq;
	}

	protected String getUrl() {
		return getApiUrl() + "asset";
	}

	protected String getRequestBody() {
		org.b.d json = new org.b.d();
		try {
			json.a("type", (Object) "VoiceNote");
			json.a("name", (Object) title);
			// The id field carries content, which shouldSend replaced with the upload result, and
			// title is sent as both name and filename. Tags are added as a string built from an
			// array, and only when the list is non-empty.
			json.a("id", (Object) content);
			json.a("filename", (Object) title);
			if (tags != null && tags.size() > 0) {
				org.b.b_2 array = new org.b.b_2();
				Iterator iterator = tags.iterator();
				while (iterator.hasNext()) {
					array.a((String) iterator.next());
				}

				json.a("tags", (Object) array.toString());
			}
		} catch (Exception e) {
		}

		return json.toString();
	}

	public void onFinish() {

		if (status == 0) {
			// 发送成功
			BralaVoDbUtil db = BralaVoDbUtil.getInstance();
			// The remote asset is saved first, then the Document is saved with id set to remoteId
			// while its localId stays the same. Only after that are the old asset and its tag
			// relations deleted by noteLocalId.
			Document document = db.getDocumentByLocalId(noteLocalId);
			// 保存下载数据到本地数据库
			Asset asset = Asset.createForDocument(remoteId);
			List<Asset> assets = new ArrayList<Asset>();
			assets.add(asset);
			db.saveAssetsWithTags(assets);
			document.id = remoteId;
			db.saveDocument(document);
			db.deleteAsset(noteLocalId);
			db.deleteAssetTagRelations(noteLocalId, null);

			Intent intent = new Intent("broadcast_commend_complete");
			IntentExtras.putCmdId(intent, 1031);
			MyApp.appContext.sendBroadcast(intent);

			// Both syncs run synchronously on this thread. The download task for remoteId is
			// looked up and queued only when the asset sync returns 0, and its file path is
			// derived from the task's url.
			final AssetSyncRequest fetchReq = new AssetSyncRequest(null, 0, db.getLatestAssetSyncKey());
			fetchReq.runSync();
			final SyncSessionRequest pollReq = new SyncSessionRequest(0, db.getLatestSessionSyncKey(), 3000);
			pollReq.runSync();

			if (fetchReq.status == 0) {
				DownloadTask downloadTask = db.getWebRequest(remoteId);
				DownloadQueue downloadQueue = DownloadQueue.getInstance();
				downloadTask.filePath = downloadQueue.getContentPath(downloadTask.url);
				downloadQueue.enqueueAtPosition(downloadTask);
				DownloadService.start();
			}

			// This broadcast, with command 1000, carries the asset sync's status and is sent even
			// when that sync failed.
			Intent fetchBroadcast = new Intent("broadcast_commend_complete");
			IntentExtras.putCmdId(fetchBroadcast, 1000);
			IntentExtras.putCmdRspResult(fetchBroadcast, fetchReq.status);
			MyApp.appContext.sendBroadcast(fetchBroadcast);

		} else if (status == 17) {
			// A 413 reply is reported under command 1031 with status 17; other failures send no
			// broadcast.
			Intent tooLargeBroadcast = new Intent("broadcast_commend_complete");
			IntentExtras.putCmdId(tooLargeBroadcast, 1031);
			IntentExtras.putCmdRspResult(tooLargeBroadcast, status);
			MyApp.appContext.sendBroadcast(tooLargeBroadcast);
		}
	}

	/**
	 * Returns true only when the local note exists, is not locally deleted, and the upload gave a
	 * non-empty result. A missing or deleted note sets status -1. An empty result returns false
	 * with status left as sendRequest set it, for example 2 after a failed upload.
	 */
	protected boolean shouldSend() {
		try {
			BralaVoDbUtil db = BralaVoDbUtil.getInstance();
			Document doc = db.getDocumentByLocalId(noteLocalId);
			boolean canSend = false;
			if (doc != null) {
				if (doc.localDeleted) {
					status = -1;
				} else {
					String rspId = sendRequest();
					Logger.info("rspId : " + rspId);
					if (!StringUtils.isEmpty(rspId)) {
						canSend = true;
						content = rspId;
					}
				}
			} else {
				status = -1;
			}
			return canSend;

		} catch (Exception e) {
			status = -1;
			Logger.error(e.toString());
		}
		return false;
	}

	public void onBegin() {
		Document note = new Document();
		// The local id is the fixed note prefix plus a uuid, and it serves as both id and localId
		// until onFinish assigns the remote id. The title and file path are stored as the image
		// name and file name, and the note is marked localEdit.
		String uuid = AppUtils.appendUuid("Note_3B0649C72650C313A357338DCDFB64EC_");
		noteLocalId = uuid;
		note.id = uuid;
		note.localId = uuid;
		note.imageName = title;
		note.imageFileName = voiceFilePath;
		note.body = content;
		note.type = "VoiceNote";
		note.createdAt = System.currentTimeMillis();
		note.localEdit = true;
		Asset asset = Asset.createForDocument(note.localId);

		List<Asset> assets = new ArrayList<Asset>();
		assets.add(asset);
		BralaVoDbUtil db = BralaVoDbUtil.getInstance();
		db.saveDocument(note);
		db.saveAssetsWithTags(assets);

	}
}
