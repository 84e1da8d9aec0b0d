/*
 * Removes an account from a tag's share list. onBegin drops the accountId from the locally stored
 * tag's userList right away, and the DELETE goes to the tag's shared path for that account. Any of
 * 200, 201, 202 or 204 counts as success (status 0), after which onFinish calls
 * deleteAssetTagRelations with the account and tag ids.
 */
package com.bralavo.net.request;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.model.Tag;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpDelete;

import webservice.ApiRequest;

public final class TagShareRemove extends ApiRequest implements RequestProvider {
    public String accountId;
    public String tagId;
    
    public TagShareRemove(String accountId, String tagId) {
        super(HttpDelete.METHOD_NAME, null, 0, false, null);
        this.accountId = accountId;
        this.tagId = tagId;
    }

    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        switch (code) {
            case 200:
            case 201:
            case 202:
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
        // For example, tagId t3 and accountId a7 give the path tag/shared/t3/a7 after getApiUrl.
        return getApiUrl() + "tag/shared/" + tagId + "/" + accountId;
    }

    @Override
    public Request getRequest() {
        Request req = new Request();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("tagId", tagId);
        info.put("accountId", accountId);
        req.data = Request.serialize(info);
        req.id = AppDatabase.getInstance().getLastRequestId() + 1;
        req.type = 1101;
        return req;
    }

    @Override
    public void onBegin() {
        Tag tag = AppDatabase.getInstance().getTagById(tagId);
        // The tag is saved only when the account is actually in a non-empty userList; otherwise
        // nothing is written.
        if (tag != null && tag.share.userList != null && tag.share.userList.size() > 0 && tag.share.userList.contains(accountId)) {
            tag.share.userList.remove(accountId);
            AppDatabase.getInstance().saveTag(tag);
        }
    }
    
    @Override
    public void onFinish() {
        if (status == 0) {
            AppDatabase.getInstance().deleteAssetTagRelations(accountId, tagId);
        }
    }
}
