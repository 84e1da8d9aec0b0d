/*
 * Fetches sync sessions with a GET to sync/session/ filtered by the since and limit query values,
 * turns each entry of the reply's result into a Session, and stores them in onFinish. Parsing
 * copies id, documentId, syncKey and members into each Session and skips null entries; any
 * exception during parsing sets status 10.
 */
package kotg.bralavo.request;

import com.bralavo.config.AppSetting;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Session;
import kotg.bralavo.util.JsonHelper;

import org.apache.http.Header;
import org.b.b_2;
import org.b.d;

import webservice.ApiRequest;

public final class SyncSessionRequest extends ApiRequest {
	public String since;
	public int limit = 0;
	public List<Session> sessions;
	
	public SyncSessionRequest(int uniqueIdentifier, String since, int limit){
		super("GET", null, uniqueIdentifier, true, null);
		this.since = since;
		this.limit = limit;
	}

	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 200: {
			this.status = 0;
			try {
				b_2 result = new d(response).k("result");
				if (result != null && result.a() > 0) {
					sessions = new ArrayList<Session>();
					for (int i = 0; i < result.a(); i++) {
						d session = result.e(i);
						Session s;
						if (session != null) {
							s = new Session();
							s.sessionId = JsonHelper.optString(session, "id");
							s.docId = JsonHelper.optString(session, "documentId");
							s.syncKey = JsonHelper.optString(session, "syncKey");
							s.members = JsonHelper.parseJsonArray(JsonHelper.optString(session, "members"));
						} else {
							s = null;
						}
						if (s == null)
							continue;
						sessions.add(s);
					}
				}
			} catch (Exception e) {
				this.status = 10;
			}
		}
			break;
		case 404:
			this.status = 9;
			break;
		default:
			this.status = 1;
			break;
		}
	}

	@Override
	protected final String getUrl() {
		String url = getApiUrl() + "sync/session/";
		url = url + "?since=" + this.since;
		url = url + "&limit=" + this.limit;
		return url;
	}

	@Override
	public final void onFinish() {
		if (status == 0 && sessions != null
				&& sessions.size() > 0) {
			// A pending clear runs before saving so the new sessions survive it, and the flag is
			// reset only after the clear, so one sync clears at most once. A missing or empty list
			// skips both steps, leaving old data and the flag as they are.
			if (AppSetting.needsSessionClear()) {
				BralaVoDbUtil.getInstance().clearSessionData();
				AppSetting.resetNeedToClearSession();
			}
			BralaVoDbUtil.getInstance().saveSessions(sessions);
		}
	}
}
