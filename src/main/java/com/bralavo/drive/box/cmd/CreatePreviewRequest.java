/*
 * Sends the Token header from TokenApiRequest rather than a user access token, and onResponse
 * copies the id, creation date, type, status and name from the reply into a fresh PreviewDocument.
 */
package com.bralavo.drive.box.cmd;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

import com.bralavo.util.JsonUtil;

/**
 * Asks the Box View API to create a preview document from fileUrl; document holds its id and state.
 */
public final class CreatePreviewRequest extends TokenApiRequest {
	public String fileUrl;
	public PreviewDocument document;

	public CreatePreviewRequest(final String fileUrl) {
		super("POST");
		this.fileUrl = fileUrl;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		// Any of 200, 201 or 202 sets 0. If parsing throws c_2 the status becomes 10 and document
		// stays unset, because it is assigned only after every field has been read.
		switch (httpStatus) {
			case 200:
			case 201:
			case 202:
				this.status = 0;
				try {
					d json = new d(responseBody);
					PreviewDocument document = new PreviewDocument();
					document.documentId = JsonUtil.getString(json, "id");
					document.createdAt = JsonUtil.getDate(json, "created_at");
					document.type = JsonUtil.getString(json, "type");
					document.status = JsonUtil.getString(json, "status");
					document.documentName = JsonUtil.getString(json, "name");
					this.document = document;
				} catch (c_2 e) {
					this.status = 10;
				}
				break;
			// 400, 403 or 404 gives 2, 401 gives 19, and other codes give 1; in each case document
			// is not touched.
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
		return "https://view-api.box.com/1/documents";
	}

	@Override
	protected final String getRequestBody() {
		d json = new d();
		try {
			// Body is {"url": fileUrl}; the view service fetches the file from that URL.
			json.a("url", (Object) this.fileUrl);
		} catch (c_2 e) {
		}
		return json.toString();
	}

	@Override
	public final void onFinish() {
	}
}
