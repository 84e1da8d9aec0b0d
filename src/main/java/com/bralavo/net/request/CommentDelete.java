/*
 * Deletes a comment on the server by posting its messageId, and removes the stored copy only after
 * a 200 reply; nothing is changed locally before the reply arrives.
 */
package com.bralavo.net.request;

import android.os.Handler;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.CommentMessage;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

import webservice.ApiRequest;

public final class CommentDelete extends ApiRequest {
    public CommentMessage comment;
    
    public CommentDelete(Handler callback, CommentMessage commentMessage) {
        super(HttpPost.METHOD_NAME, callback, 1309, true, null);
        comment = commentMessage;
    }

    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        switch (code) {
            case 200:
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
        // Built on getBaseUrl rather than getApiUrl, so the path carries its own leading slash.
        return getBaseUrl() + "/knowledgecenter/jiathis/deleteComment";
    }

    @Override
    public void onBegin() {
        super.onBegin();
    }
    
    @Override
    protected String getRequestBody() {
        org.b.d bodyObj = new org.b.d();
        try {
            // The id is sent as a string, so for example a messageId of 42 goes out as "42".
            bodyObj.a("id", (Object) String.valueOf(comment.messageId));
        } catch (org.b.c_2 e) {
        }
        return bodyObj.toString();
    }

    @Override
    public void onFinish() {
        // Only status 0, which a 200 sets, removes the stored comment; a 404 (status 2) or any
        // other code (status 1) leaves it in place.
        if (status == 0) 
            AppDatabase.getInstance().deleteComment(comment);
    }

}
