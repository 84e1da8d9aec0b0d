/*
 * Pulls messages changed since a given point, with no handler, and stores them. getUrl builds
 * sync/message/ with since and limit in the query. onResponse turns each result entry into a
 * CommentMessage and skips nulls. onFinish saves the list only when status is 0 and it holds at
 * least one message.
 */
package kotg.bralavo.request;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.CommentMessage;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class MessageSyncRequest extends ApiRequest {
    public String since;
    public int limit = 0;
    public List messages;

    public MessageSyncRequest(String since, int limit) {
        super(HttpGet.METHOD_NAME, null, 1036, true, null);
        this.since = since;
        this.limit = limit;
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        // Status becomes 0 on 200, 9 on 404 and 1 otherwise; any exception while reading a 200
        // body gives 10.
        switch (statusCode) {
            case HttpStatus.SC_OK:
                this.status = 0;
                try {
                    org.b.d root = new org.b.d(responseText);
                    org.b.b_2 data = root.k("result");
                    // A missing or empty result leaves messages null, which onFinish treats as
                    // nothing to save.
                    if (data != null && data.a() > 0) {
                        this.messages = new ArrayList();
                        for (int i = 0; i < data.a(); ++i) {
                            org.b.d item = data.e(i);
                            CommentMessage msg = CommentMessage.fromJson(item);
                            if (msg != null) {
                                this.messages.add(msg);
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
        String url = getApiUrl() + "sync/message/";
        // Example: since 50 and limit 200 give sync/message/?since=50&limit=200.
        url += "?since=" + this.since + "&limit=" + this.limit;
        return url;
    }

    @Override
    public final void onFinish() {
        if (this.status == 0 && this.messages != null && this.messages.size() > 0) {
            BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
            dbUtil.saveMessages(this.messages);
        }
    }
}
