/*
 * Deletes a Box file by id with an HTTP DELETE; the id is appended to the files endpoint, and no
 * body or result object is produced.
 */
package com.bralavo.drive.box.cmd;

import org.apache.http.Header;

public final class DeleteFileRequest extends BearerApiRequest {
	public String fileId;

	public DeleteFileRequest(final String accessToken, final String fileId) {
		super("DELETE", accessToken);
		this.fileId = fileId;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		// Only 204 means success (0); a 200 would fall to the default and give 1.
		switch (httpStatus) {
			case 204:
				this.status = 0;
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
		return "https://api.box.com/2.0/files/" + this.fileId;
	}

	@Override
	public final void onFinish() {
	}
}
