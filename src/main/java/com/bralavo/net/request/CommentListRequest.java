/*
 * Fetches up to 3000 comments for one entity from the knowledgecenter getComments endpoint, oldest
 * first, and replaces that entity's stored comments with them. onResponse turns each array element
 * into a CommentMessage. When status is 0, onFinish deletes the stored comments and then saves the
 * new list. The delete runs even when no comments came back, so an empty 200 clears the entity's
 * comments.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.CommentMessage;

public final class CommentListRequest extends ApiRequest {

    public String entityId;
    public String entityType;
    public int limit = 0;
    public List comments;

    public CommentListRequest(Handler receiver, String entityId, String entityType) {
        super("GET", receiver, 2004, true, null);
        this.entityId = entityId;
        // The type "favorite" is sent as "collection" and every other value passes through; a null
        // entityType throws here.
        this.entityType = entityType.equals("favorite") ? "collection" : entityType;
        this.limit = 3000;
    }

    @Override
    protected String getUrl() {
        final String url = getBaseUrl() + "/knowledgecenter/jiathis/getComments";
        return url + "?entityId=" + entityId + "&start=0&limit=" + limit + "&sort=asc&sortBy=createdAt&entityType=" + entityType;
    }

    @Override
    protected void onResponse(int statusCode, Header[] headers, String response) {
        switch (statusCode) {
            case 200:
                status = 0;
                try {
                    org.b.b_2 array = new org.b.b_2(response);
                    // An empty array leaves comments null rather than an empty list.
                    if (array.a() > 0) {
                        this.comments = new ArrayList();
                        CommentMessage comment;
                        for (int i = 0; i < array.a(); i++) {
                            comment = CommentMessage.fromJson(array.e(i));
                            if (comment != null) {
                                this.comments.add(comment);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while building the list sets status 10, so onFinish skips both
                    // the delete and the save.
                    status = 10;
                }
                break;
            case 404:
                status = 2;
                break;
            default:
                status = 1;
        }
    }

    @Override
    public void onFinish() {
        if (status == 0) {
            AppDatabase.getInstance().deleteCommentsForEntity(entityId);
            if (this.comments != null && this.comments.size() > 0) {
                AppDatabase.getInstance().saveComments(this.comments);
            }
        }
    }

    @Override
    public void onBegin() {
        super.onBegin();
    }

}
