/*
 * Renames a Box file by PUTting a body that holds only the new name to the file's endpoint, then
 * parses the updated item into result.
 */
package com.bralavo.drive.box.cmd;

import com.bralavo.drive.DriveItem;
import com.bralavo.drive.box.BoxItem;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

public final class RenameFileRequest extends BearerApiRequest {
	public String fileId;
	public String newName;
	public DriveItem result;

	public RenameFileRequest(final String accessToken, final String fileId, final String newName) {
		super("PUT", accessToken);
		this.fileId = fileId;
		this.newName = newName;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		// 200 or 201 gives 0 with result parsed, and a parse failure gives 10. 409 gives 20, 401
		// gives 19, 400, 403 or 404 gives 2, and anything else gives 1.
		switch (httpStatus) {
			case 200:
			case 201:
				this.status = 0;
				try {
					this.result = BoxItem.parse(new d(responseBody));
				} catch (c_2 e) {
					this.status = 10;
				}
				break;
			case 400:
			case 403:
			case 404:
				this.status = 2;
				break;
			case 409:
				this.status = 20;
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
	protected final String getRequestBody() {
		d json = new d();
		try {
			// A c_2 here is swallowed, and toString still returns whatever had been added.
			json.a("name", (Object) this.newName);
		} catch (c_2 e) {
		}
		return json.toString();
	}

	@Override
	public final void onFinish() {
	}
}
