/*
 * Fetches comments for one object since a given point and saves them. getUrl puts objectId in the
 * path and since and limit in the query. onResponse turns each result entry into a Post tagged
 * with commentType and drops entries that come back null. onFinish saves the comments only when
 * status is 0 and at least one was read.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Post;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class CommentsRequest extends ApiRequest {
    public String objectId;
    public String since;
    public String commentType;
    public int limit = 0;
    public List comments;

    public CommentsRequest(Handler handler, String objectId, String since, String commentType, int limit) {
        super(HttpGet.METHOD_NAME, handler, 1034, true, null);
        this.objectId = objectId;
        this.since = since;
        this.commentType = commentType;
        this.limit = limit;
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        switch (statusCode) {
            case HttpStatus.SC_OK:
                this.status = 0;
                try {
                    org.b.d root = new org.b.d(responseText);
                    org.b.b_2 data = root.k("result");
                    // With no result, or an empty one, comments stays null and onFinish saves
                    // nothing.
                    if (data != null && data.a() > 0) {
                        this.comments = new ArrayList();
                        for (int i = 0; i < data.a(); ++i) {
                            org.b.d item = data.e(i);
                            // commentType goes to every Post built, so one request yields comments
                            // of a single type.
                            Post c = Post.fromJson(item, this.commentType);
                            if (c != null) {
                                this.comments.add(c);
                            }
                        }
                    }
                } catch (Exception e) {
                    this.status = 10;
                }
                break;
            case HttpStatus.SC_NOT_FOUND:
                this.status = 9;
                break;
            default:
                this.status = 1;
                break;
        }
    }

    @Override
    protected final String getUrl() {
        String url = getApiUrl() + "comment/" + this.objectId;
        // Example: objectId p1, since 100 and limit 20 give comment/p1/?since=100&limit=20.
        url += "/?since=" + this.since + "&limit=" + this.limit;
        return url;
    }

    @Override
    public final void onFinish() {
        // Both operands are evaluated because & does not short-circuit, but success is true only
        // when status is 0 and comments exists.
        boolean success = this.status == 0 & this.comments != null;
        if (success && this.comments.size() > 0) {
            BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
            dbUtil.savePosts(this.comments);
        }
    }
}
