/*
 * Deletes a batch of tags by id. onBegin flags each existing tag as locally deleted in one
 * transaction. shouldSend resolves local tag ids to server ids and drops tags that never reached
 * the server, and the POST sends the resulting id array. onResponse collects the ids the server
 * confirms, and onFinish deletes only those tags locally.
 */
package com.bralavo.net.request;

import android.content.ContentValues;

import com.bralavo.database.AppDatabase;
import com.bralavo.database.KotgDatabaseHelper;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.model.Tag;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

import webservice.ApiRequest;

public final class DeleteTagsBatch extends ApiRequest implements RequestProvider {
    public List<String> tagIds;
    /**
     * Set only when a 200 reply parses; it holds the tagIds whose result entry has status 200.
     */
    public List<String> deletedTagIds;
    
    public DeleteTagsBatch(List<String> tagIds) {
        super(HttpPost.METHOD_NAME, null, 0, false, null);
        this.tagIds = tagIds;
    }

    @Override
    public Request getRequest() {
        Request request = new Request();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagIds", tagIds);
        request.data = Request.serialize(params);
        request.type = 1012;
        request.id = AppDatabase.getInstance().getLastRequestId() + 1;
        return request;
    }

    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        switch (code) {
            case 200:
                status = 0;
                try {
                    org.b.d responseObj = new org.b.d(response);
                    org.b.d results = responseObj.l("result");
                    deletedTagIds = new ArrayList<String>();
                    for (String tagId : tagIds) {
                        // Each id is looked up in the result, and an absent entry counts as status
                        // 0; for example, tagIds [t1, t2] with only t1 at 200 gives deletedTagIds
                        // [t1].
                        org.b.d result = results.l(tagId);
                        int s = result == null ? 0 : result.a("status", 0);
                        if (s == 200) {
                            deletedTagIds.add(tagId);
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
        return getApiUrl() + "batch/deleted/tag";
    }
    
    @Override
    protected String getRequestBody() {
        // By this point shouldSend has replaced tagIds, so the body holds the ids it resolved.
        org.b.b_2 object = new org.b.b_2(tagIds);
        return object.toString();
    }

    @Override
    public void onBegin() {
        AppDatabase.getInstance();
        List<String> tagIds = this.tagIds;
        long currentTimeMillis = System.currentTimeMillis();
        // Marks the tags as deleted locally in one transaction.
        try {
            KotgDatabaseHelper.database.beginTransaction();
            if (tagIds != null) {
                for (String tagId : tagIds) {
                    String[] whereArgs = {tagId};
                    // Each tag is fetched and its full ContentValues written back with
                    // localDeleted set; ids with no stored tag are skipped.
                    Tag tag = AppDatabase.getTagById(tagId);
                    if (tag != null) {
                        tag.localDeleted = true;
                        ContentValues values = tag.toContentValues();
                        KotgDatabaseHelper.database.update("Tags", values, "tagId = ?", whereArgs);
                    }
                }
            }
            KotgDatabaseHelper.database.setTransactionSuccessful();
        } catch (Exception e) {
            // Returning here skips setTransactionSuccessful, so endTransaction rolls back every
            // flag set in this call; the finally block still logs.
            return;
        } finally {
            KotgDatabaseHelper.database.endTransaction();
            Logger.log("marTagsLocalDelete : " + (tagIds != null ? tagIds.size() : 0),
                    "Time : " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    @Override
    protected boolean shouldSend() {
        // finalIds holds the server ids that are sent. When it ends up empty, the
        // request is cancelled with status -1.
        List<String> finalIds = new ArrayList<String>();
        // For example, given a local id whose tag now has server id s9, a local id whose tag is
        // still unsynced, and a server id s4, finalIds becomes [s9, s4] and the unsynced tag is
        // deleted locally, since the server never knew it. A local id with no stored tag is
        // dropped silently.
        for (String id : tagIds) {
            if (id.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
                Tag tag = AppDatabase.getInstance().getTagByLocalId(id);
                if (tag != null) {
                    if (tag.tagId.equals(id))
                        AppDatabase.getInstance().deleteTag(id);
                    else
                        finalIds.add(tag.tagId);
                }
            } else {
                finalIds.add(id);
            }
        }
        if (finalIds.size() == 0) {
            status = -1;
            return false;
        }
        // tagIds is replaced, so onResponse matches the results against the ids that were actually
        // sent.
        tagIds = finalIds;
        return true;
    }
    
    @Override
    public void onFinish() {
        if (status == 0) {
            // Only confirmed ids are deleted; the rest keep the locally deleted flag from onBegin.
            AppDatabase.getInstance().deleteTags(deletedTagIds);
        }
    }
}
