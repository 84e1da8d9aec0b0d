/*
 * Opens a Box View session for an existing preview document by POSTing its documentId, then parses
 * the reply into session with PreviewSession.parse.
 */
package com.bralavo.drive.box.cmd;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

public final class CreatePreviewSessionRequest extends TokenApiRequest {
	public String documentId;
	public PreviewSession session;

	public CreatePreviewSessionRequest(final String documentId) {
		super("POST");
		this.documentId = documentId;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		// Only 201 counts as success here, so a 200 falls to the default and gives 1. A parse
		// failure gives 10, 401 gives 19, and 400, 403 or 404 gives 2.
		switch (httpStatus) {
			case 201:
				this.status = 0;
				try {
					this.session = PreviewSession.parse(new d(responseBody));
				} catch (c_2 e) {
					this.status = 10;
				}
				break;
			case 400:
			case 403:
			case 404:
				this.status = 2;
				break;
			case 401:
				this.status = 19;
				break;
			default:
				this.status = 1;
		}
	}

	@Override
	protected final String getUrl() {
		return "https://view-api.box.com/1/sessions";
	}

	@Override
	protected final String getRequestBody() {
		d json = new d();
		try {
			json.a("document_id", (Object) this.documentId);
		} catch (c_2 e) {
		}
		return json.toString();
	}

	@Override
	public final void onFinish() {
	}
}
