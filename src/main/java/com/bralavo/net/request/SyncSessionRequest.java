/*
 * Downloads up to 3000 sessions changed since a marker from sync/session/ and stores them with
 * their members. onResponse builds a Session from each element of the reply's "result" entry,
 * reading id, documentId, syncKey and members. onFinish runs only on status 0 with at least one
 * session. It first clears all stored sessions if AppSetting asks for that, then saves the new
 * ones. Because the flag is reset right after the clear, the clear applies to one successful sync.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Session;
import com.bralavo.config.AppSetting;
import com.bralavo.util.JsonUtil;

public final class SyncSessionRequest extends ApiRequest {

    public String since;
    public int limit = 0;

    public List sessions;

    public SyncSessionRequest(int requestType, String since) {
        super("GET", null, requestType, true, null);
        this.since = since;
        // limit starts at 0 from its initializer and is then fixed at 3000, whatever the caller
        // wants.
        this.limit = 3000;
    }

    @Override
    protected String getUrl() {
        final String url = getApiUrl() + "sync/session/";
        return url + "?since=" + since + "&limit=" + limit;
    }

    @Override
    protected void onResponse(int statusCode, Header[] headers, String response) {
        switch (statusCode) {
            case 200:
                status = 0;
                try {
                    org.b.d entry = new org.b.d(response);
                    org.b.b_2 resultArray = entry.k("result");
                    if (resultArray != null && resultArray.a() > 0) {
                        this.sessions = new ArrayList();
                        Session session;
                        org.b.d item;
                        for (int i = 0; i < resultArray.a(); i++) {
                            item = resultArray.e(i);
                            if (item != null) {
                                session = new Session();
                                session.id = JsonUtil.getString(item, "id");
                                session.docId = JsonUtil.getString(item, "documentId");
                                session.syncKey = JsonUtil.getString(item, "syncKey");
                                // members is read as a string first and then handed to
                                // JsonUtil.parseJsonArray.
                                session.members = JsonUtil.parseJsonArray(JsonUtil.getString(item, "members"));
                            } else {
                                session = null;
                            }
                            if (session != null) {
                                this.sessions.add(session);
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
        if (status == 0 && this.sessions != null && this.sessions.size() > 0) {
            // The clear runs only when there are sessions to save, so an empty sync leaves the
            // flag set for a later sync.
            if (AppSetting.needsSessionClear()) {
                AppDatabase.getInstance().clearSessions();
                AppSetting.resetNeedToClearSession();
            }
            AppDatabase.getInstance().saveSessionsWithMembers(sessions);
        }
    }

}
