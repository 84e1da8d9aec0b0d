/*
 * Adds a tag to an asset with a PUT addressed to the asset's document. onBegin saves the asset–tag
 * relation with true as its last create argument. shouldSend skips work that is already done or no
 * longer possible, and swaps a synced local tag id for its server id. After a 204, onFinish saves
 * the relation again with false.
 */
package com.bralavo.net.request;

import android.os.Handler;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.AssetTagRelation;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.model.Tag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPut;

import webservice.ApiRequest;

public final class PutAssetTag extends ApiRequest implements RequestProvider {
    public String tagId;
    public String assetId;
    public String documentId;
    
    public PutAssetTag(Handler callback, int timeout, String assetId, String docId, String tagId) {
        super(HttpPut.METHOD_NAME, callback, timeout, false, null);
        this.tagId = tagId;
        this.assetId = assetId;
        this.documentId = docId;
    }
    
    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        switch (code) {
            case 204:
                status = 0;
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
        // The path uses documentId, not assetId, together with tagId as it stands after
        // shouldSend.
        return getApiUrl() + "asset/" + documentId + "/tags/" + tagId;
    }
    
    @Override
    public Request getRequest() {
        Request request = new Request();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagId", tagId);
        params.put("assetId", assetId);
        params.put("documentId", documentId);
        request.data = Request.serialize(params);
        request.id = AppDatabase.getInstance().getLastRequestId() + 1;
        request.type = 1010;
        return request;
    }

    @Override
    protected boolean shouldSend() {
        if (AppDatabase.getInstance().getAssetById(assetId) == null) {
            status = -1;
            return false;
        }
        
        List<AssetTagRelation> relations = AppDatabase.getInstance().listAssetTagRelations(assetId, tagId);
        // A single relation that is not a local one means the link is already in sync, so the
        // request is cancelled with status -1.
        if (relations.size() == 1 && !relations.get(0).localRelation) {
            status = -1;
            return false;
        }
        
        // A locally created tag may since have been given its server id.
        if (tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
            Tag tag = AppDatabase.getInstance().getTagByLocalId(tagId);
            if (tag != null) {
                // For a synced tag the server id replaces tagId, so the URL and the relation saved
                // in onFinish both use it. A tag whose tagId still equals its local id is not on
                // the server yet, so false is returned and status is left unchanged.
                if (!tag.tagId.equals(tagId))
                    tagId = tag.tagId;
                else
                    return false;
            } else {
                // A tag that no longer exists cancels the request and removes the relations stored
                // for this asset and tag.
                status = -1;
                AppDatabase.getInstance().deleteAssetTagRelations(assetId, tagId);
                return false;
            }
        } else if (AppDatabase.getInstance().getTagById(tagId) == null) {
            status = -1;
            AppDatabase.getInstance().deleteAssetTagRelations(assetId, tagId);
            return false;
        }
        
        return true;
    }

    @Override
    public void onBegin() {
        AssetTagRelation relation = AssetTagRelation.create(tagId, assetId, documentId, true);
        AppDatabase.getInstance().saveAssetTagRelation(relation);
    }
    
    @Override
    public void onFinish() {
        if (status == 0) {
            AssetTagRelation relation = AssetTagRelation.create(tagId, assetId, documentId, false);
            AppDatabase.getInstance().saveAssetTagRelation(relation);
        }
    }
}
