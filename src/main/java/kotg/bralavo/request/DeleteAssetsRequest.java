/*
 * Deletes a batch of assets through a POST request that can be queued and replayed. onBegin first
 * flags each asset and its document as locally deleted. getRequestBody sends the documentIds of
 * the assets. onResponse collects into succeededAssets the assets whose result entry reports
 * status 200, and onFinish cancels downloads and removes files for only those. getRequest stores
 * the asset list under "assets" with request type 1013, so the request can be persisted.
 */
package kotg.bralavo.request;

import android.content.ContentValues;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.util.Logger;

import kotg.bralavo.database.LocalDatabaseHelper;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.util.AppUtils;

import webservice.ApiRequest;

/**
 * 批量删除
 * 
 */
public final class DeleteAssetsRequest extends ApiRequest implements RequestProvider {
	/**
	 * Input list read by every phase; onBegin tolerates null, but getRequestBody, onResponse and
	 * onFinish iterate it directly.
	 */
	public List<Asset> assets;
	/**
	 * Built only on a 200 reply whose body parses; onFinish reads it only when status is 0.
	 */
	public List<Asset> succeededAssets;

	public DeleteAssetsRequest(Handler handler, int responseKey, List<Asset> assets) {
		super("POST", handler, responseKey, false, null);
		this.assets = assets;
	}

	protected void onResponse(int rspStatus, Header[] headers, String responseBody) {

		switch (rspStatus) {
		case HttpStatus.SC_OK:

			// Status is set to 0 before parsing so that a parse failure below can turn it into 1.
			status = 0;
			// 解析结果
			try {
				org.b.d rsp = new org.b.d(responseBody);
				org.b.d resultJSON = rsp.l("result");
				succeededAssets = new ArrayList<Asset>();
				for (Asset asset : assets) {
					org.b.d entry = resultJSON.l(asset.documentId);
					// An asset counts only when an entry was fetched for its documentId and that
					// entry's status equals 200; a missing entry or any other status leaves it
					// out. For example, three assets with one entry reporting 404 leave two in
					// succeededAssets.
					if (entry != null && entry.a("status", 0) == HttpStatus.SC_OK) {
						succeededAssets.add(asset);
					}
				}
				break;
			} catch (org.b.c_2 e) {
				e.printStackTrace();
				status = 1;
			}
			break;
		// A 404 maps to status 9 and any other non-200 code to 1; onFinish acts only on 0.
		case HttpStatus.SC_NOT_FOUND:
			status = 9;
			break;
		default:
			status = 1;
			break;
		}
	}

	protected String getUrl() {
		return getApiUrl() + "batch/deleted/asset";
	}

	protected String getRequestBody() {

		// The body lists the documentIds in the same order as assets; duplicates are sent as
		// given.
		List<String> items = new ArrayList<String>();
		for (Asset asset : assets) {
			items.add(asset.documentId);
		}

		org.b.b_2 array = new org.b.b_2(items);
		return array.toString();
	}

	public Request getRequest() {
		Request pendingReq = new Request();
		Map map = new HashMap();
		map.put("assets", assets);
		pendingReq.reqData = Request.serialize(map);
		BralaVoDbUtil db = BralaVoDbUtil.getInstance();
		// The new id is one past the last stored request id; for example, a last id of 41 gives
		// 42.
		pendingReq.reqId = db.getLastRequestId() + 1;
		pendingReq.reqType = 1013;
		return pendingReq;
	}

	public void onFinish() {

		if (status == 0) {
			List<String> docIds = new ArrayList<String>();
			for (Asset asset : succeededAssets) {
				docIds.add(asset.documentId);
			}
			// Cleanup covers only the succeeded assets: their downloads are cancelled first, then
			// their files are deleted by documentId.
			AppUtils.cancelDownloads(succeededAssets);
			AppUtils.deleteFiles(docIds);
		}
	}

	public void onBegin() {
		BralaVoDbUtil.getInstance();
		List<Asset> aList = assets;
		if (aList != null) {
			long timeStart = System.currentTimeMillis();
			try {
				// Both updates for every asset share one transaction. endTransaction in finally
				// commits only if setTransactionSuccessful was reached, so an exception rolls back
				// every mark made so far.
				LocalDatabaseHelper.database.beginTransaction();
				Iterator<Asset> iterator = aList.iterator();
				while (iterator.hasNext()) {
					Asset asset = iterator.next();
					String[] WhereArgs = new String[] { asset.assetId };
					ContentValues cValues = new ContentValues();
					cValues.put("assetLocalDeleted", 1);
					// The asset row is matched by assetId and its document row by documentId; rows
					// are only flagged, not removed.
					LocalDatabaseHelper.database.update("Assets", cValues, "assetId = ?", WhereArgs);
					WhereArgs = new String[] { asset.documentId };
					cValues = new ContentValues();
					cValues.put("docLocalDeleted", 1);
					LocalDatabaseHelper.database.update("Documents", cValues, "docId = ?", WhereArgs);
				}
				LocalDatabaseHelper.database.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				LocalDatabaseHelper.database.endTransaction();
				long timeUsed = System.currentTimeMillis() - timeStart;
				Logger.log("markAssetsAndDocumentsLocalDelete : " + aList.size(), "Time : " + timeUsed);
			}
		}
	}
}
