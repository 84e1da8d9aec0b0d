/*
 * Creates a tag on the server from a label. onBegin stores a placeholder tag whose localId and
 * tagId are both a fresh local id, and the POST sends the label. A 201 reply is parsed into
 * tagRecord, and onFinish stores that record under the local id. localTagId is set only in
 * onBegin, so getRequest, which packs it, relies on onBegin having run first.
 */
package com.bralavo.net.request;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.model.Tag;
import com.bralavo.util.AppUtils;
import com.bralavo.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

import webservice.ApiRequest;

public final class TagCreate extends ApiRequest implements RequestProvider {
    public String localTagId;
    public String tagLabel;
    public Tag tagRecord;
    
    public TagCreate(String tagLabel) {
        super(HttpPost.METHOD_NAME, null, 0, false, null);
        this.tagLabel = tagLabel;
    }

    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        switch (code) {
            case 201:
                status = 0;
                try {
                    org.b.d responseObj = new org.b.d(response);
                    // A reply that cannot be parsed gives status 10, leaving tagRecord null and
                    // the placeholder unchanged.
                    tagRecord = Tag.fromJson(responseObj);
                } catch (org.b.c_2 e) {
                    status = 10;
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
        return getApiUrl() + "tag";
    }
    
    @Override
    protected String getRequestBody() {
        org.b.d tagObj = new org.b.d();
        try {
            tagObj.a("label", (Object) tagLabel);
        } catch (org.b.c_2 e) {
        }
        return tagObj.toString();
    }

    @Override
    public Request getRequest() {
        Request request = new Request();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagLabel", tagLabel);
        params.put("localTagId", localTagId);
        request.data = Request.serialize(params);
        request.id = AppDatabase.getInstance().getLastRequestId() + 1;
        request.type = 1007;
        return request;
    }

    @Override
    public void onBegin() {
        Tag tag = new Tag();
        tag.tagLabel = tagLabel;
        localTagId = AppUtils.uniqueName("Tag_C101058E7EA21BBBF2A5AC893088E90B_");
        tag.localId = localTagId;
        // A tagId equal to the local id is the mark that DeleteTagsBatch and PutAssetTag read as
        // "not yet on the server".
        tag.tagId = localTagId;
        tag.immutable = false;
        AppDatabase.getInstance().saveTag(tag);
    }
    
    @Override
    public void onFinish() {
        if (status == 0) {
            if (tagRecord != null) {
                Logger.print("localTagId : " + localTagId + ";rspId : " + tagRecord.tagId);
                // Keeping the local id on the server record pairs it with the server tagId, which
                // is what later getTagByLocalId lookups compare against.
                tagRecord.localId = localTagId;
                AppDatabase.getInstance().saveTagWithId(localTagId, tagRecord);
            }
        }
    }
}
