/*
 * Pulls the posts of one document changed since a marker from comment/{documentId}, using a limit
 * chosen by the caller, and saves them. onResponse converts each element of the reply's "result"
 * entry to a Post tagged with entityType and keeps the non-null ones. onFinish saves the list only
 * when status is 0 and at least one post was kept. Nothing is deleted, so stored posts missing
 * from the reply stay.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Post;

public final class CommentSyncRequest extends ApiRequest {

    public String documentId;
    public String since;
    public String entityType;
    public int limit = 0;

    public List comments;

    public CommentSyncRequest(Handler receiver, String documentId, String since, String entityType, int limit) {
        super("GET", receiver, 1034, true, null);
        this.documentId = documentId;
        this.since = since;
        this.entityType = entityType;
        this.limit = limit;
    }

    @Override
    protected String getUrl() {
        final String url = getApiUrl() + "comment/" + documentId;
        // since and limit are appended as given; for example, since "abc" and limit 50 give
        // comment/{id}/?since=abc&limit=50.
        return url + "/?since=" + since + "&limit=" + limit;
    }

    @Override
    protected void onResponse(int statusCode, Header[] headers, String response) {
        switch (statusCode) {
            case 200:
                status = 0;
                try {
                    org.b.d entry = new org.b.d(response);
                    org.b.b_2 arr = entry.k("result");
                    // A missing or empty result entry leaves comments null, so onFinish saves
                    // nothing.
                    if (arr != null && arr.a() > 0) {
                        comments = new ArrayList();
                        org.b.d obj;
                        Post post;
                        for (int i = 0; i < arr.a(); i++) {
                            obj = arr.e(i);
                            post = Post.fromJson(obj, this.entityType);
                            if (post != null) {
                                comments.add(post);
                            }
                        }
                    }
                } catch (Exception e) {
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
        if (status == 0 & comments != null && comments.size() > 0) {
            AppDatabase.getInstance().savePosts(comments);
        }
    }

}
