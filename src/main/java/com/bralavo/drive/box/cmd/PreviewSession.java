/*
 * Holds a Box View session's id, expiry and URLs. parse reads the top-level id and expires_at,
 * then the view, assets and realtime links from the nested urls object.
 */
package com.bralavo.drive.box.cmd;

import java.util.Date;

import com.bralavo.util.JsonUtil;

import org.b.c_2;
import org.b.d;

public final class PreviewSession {
	public String sessionId;
	public Date expiresAt;
	public String viewUrl;
	public String assetsUrl;
	public String realtimeUrl;

	public static PreviewSession parse(final d json) {
		PreviewSession session = new PreviewSession();

		session.sessionId = JsonUtil.getString(json, "id");
		session.expiresAt = JsonUtil.getDate(json, "expires_at");
		try {
			d uj = json.e("urls");
			session.viewUrl = JsonUtil.getString(uj, "view");
			session.assetsUrl = JsonUtil.getString(uj, "assets");
			session.realtimeUrl = JsonUtil.getString(uj, "realtime");
		} catch (c_2 e) {
			e.printStackTrace();
		}
		return session;
	}
}
