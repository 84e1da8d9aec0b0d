/*
 * Fetches one Box folder's metadata by id and parses the reply into folder with BoxItem.parse.
 */
package com.bralavo.drive.box.cmd;

import com.bralavo.drive.box.BoxItem;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

public final class GetFolderRequest extends BearerApiRequest {
	public String folderId;
	public BoxItem folder;

	public GetFolderRequest(final String folderId, final String accessToken) {
		super("GET", accessToken);
		this.folderId = folderId;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		// Only 200 is success. If d or BoxItem.parse throws c_2, the status turns from 0 to 10 and
		// folder keeps its previous value.
		switch (httpStatus) {
			case 200:
				this.status = 0;

				try {
					d json = new d(responseBody);
					this.folder = BoxItem.parse(json);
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
		return "https://api.box.com/2.0/folders/" + this.folderId;
	}

	@Override
	public final void onFinish() {
	}
}
