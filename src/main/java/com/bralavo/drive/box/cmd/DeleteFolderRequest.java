/*
 * Deletes a Box folder by id; success is judged solely on a 204 reply, and the other codes map as
 * in the other requests.
 */
package com.bralavo.drive.box.cmd;

import org.apache.http.Header;

public final class DeleteFolderRequest extends BearerApiRequest {
	public String folderId;

	public DeleteFolderRequest(final String accessToken, final String folderId) {
		super("DELETE", accessToken);
		this.folderId = folderId;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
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
		// recursive=true asks Box to remove the folder together with its contents, so a non-empty
		// folder is deleted too.
		return "https://api.box.com/2.0/folders/" + this.folderId + "?recursive=true";
	}

	@Override
	public final void onFinish() {
	}
}
