/*
 * Deletes a batch of assets. onBegin flags each asset and its document as locally deleted in one
 * transaction, and the POST sends the assets' docIds. onResponse collects the assets the server
 * reports as deleted, and onFinish removes only those items and their files. Assets the server did
 * not confirm stay flagged but are not removed.
 */
package com.bralavo.net.request;

import android.content.ContentValues;
import android.os.Handler;

import com.bralavo.database.AppDatabase;
import com.bralavo.database.KotgDatabaseHelper;
import com.bralavo.model.Asset;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.util.AppUtils;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

import webservice.ApiRequest;

public final class DeleteAssetsBatch extends ApiRequest implements RequestProvider {
    public List<Asset> assets;
    /**
     * Filled only on a 200; it holds the subset of assets whose per-document result has status
     * 200.
     */
    public List<Asset> deletedAssets;
    
    public DeleteAssetsBatch(Handler callback, int timeout, List<Asset> assets) {
        super(HttpPost.METHOD_NAME, callback, timeout, false, null);
        this.assets = assets;
    }

    @Override
    public Request getRequest() {
        Request request = new Request();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("assets", assets);
        request.data = Request.serialize(params);
        request.id = AppDatabase.getInstance().getLastRequestId() + 1;
        request.type = 1013;
        return request;
    }
    
    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        switch (code) {
            case 200:
                status = 0;
                deletedAssets = new ArrayList<Asset>();
                try {
                    org.b.d responseObj = new org.b.d(response);
                    org.b.d results = responseObj.l("result");
                    // With no "result" entry the reply still counts as success (status 0), but
                    // deletedAssets stays empty, so onFinish removes nothing.
                    if (results == null) {
                        break;
                    }
                    for (Asset asset : assets) {
                        org.b.d result = results.l(asset.docId);
                        // For example, with docIds d1 and d2 and a result giving d1 status 200 and
                        // d2 status 500, only d1's asset is kept; a docId with no entry counts as
                        // status 0.
                        int s = result == null ? 0 : result.a("status", 0);
                        if (s == 200) {
                            deletedAssets.add(asset);
                        }
                    }
                } catch (org.b.c_2 e) {
                    e.printStackTrace();
                }
                break;
            case 404:
                status = 2;
                break;
            default:
                status = 1;
                break;
        }
    }
    
    @Override
    protected String getUrl() {
        return getApiUrl() + "batch/deleted/asset";
    }

    @Override
    protected String getRequestBody() {
        List<Object> docIds = new ArrayList<Object>();
        for (Asset asset : assets) {
            docIds.add(asset.docId);
        }
        // The body is an array of docIds, not asset ids, matching the keys onResponse reads the
        // results by.
        org.b.b_2 object = new org.b.b_2(docIds);
        return object.toString();
    }

    @Override
    public void onBegin() {
        AppDatabase.getInstance();
        List<Asset> assets = this.assets;
        if (assets != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Marks the assets and their documents as deleted locally in one transaction.
            try {
                KotgDatabaseHelper.database.beginTransaction();
                for (Asset asset : assets) {
                    // Rows are matched by asset.id in Assets but by asset.docId in Documents.
                    String[] assetArgs = {asset.id};
                    ContentValues values = new ContentValues();
                    values.put("assetLocalDeleted", Integer.valueOf(1));
                    KotgDatabaseHelper.database.update("Assets", values, "assetId = ?", assetArgs);
                    String[] docArgs = {asset.docId};
                    ContentValues docValues = new ContentValues();
                    docValues.put("docLocalDeleted", Integer.valueOf(1));
                    KotgDatabaseHelper.database.update("Documents", docValues, "docId = ?", docArgs);
                }
                KotgDatabaseHelper.database.setTransactionSuccessful();
            } catch (Exception e) {
                // On an exception setTransactionSuccessful is skipped, so endTransaction in
                // finally rolls back every update made so far; the finally block, including the
                // log, still runs after this return.
                return;
            } finally {
                KotgDatabaseHelper.database.endTransaction();
                Logger.log("markAssetsAndDocumentsLocalDelete : " + assets.size(),
                        "Time : " + (System.currentTimeMillis() - currentTimeMillis));
            }
        }
    }
    
    @Override
    public void onFinish() {
        if (status == 0) {
            List<String> docIds = new ArrayList<String>();
            for (Asset asset : deletedAssets) {
                docIds.add(asset.docId);
            }
            AppUtils.removeItems(deletedAssets);
            AppUtils.deleteFiles(docIds);
        }
    }
}
