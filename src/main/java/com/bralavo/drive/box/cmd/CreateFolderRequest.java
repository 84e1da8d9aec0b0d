/*
 * POSTs a new folder to the Box folders endpoint, maps the HTTP status onto the request's status
 * field, and on success parses the created folder into result.
 */
package com.bralavo.drive.box.cmd;

import com.bralavo.drive.DriveItem;
import com.bralavo.drive.box.BoxItem;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

public final class CreateFolderRequest extends BearerApiRequest {
	public String name;
	public String parentId;
	public DriveItem result;

	public CreateFolderRequest(final String accessToken, final String folderName, final String parentFolderId) {
		super("POST", accessToken);

		this.name = folderName;
		this.parentId = parentFolderId;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		// 200 or 201 gives 0, and a body that fails to parse gives 10. 400, 403 or 404 gives 2,
		// 409 gives 20, 401 gives 19, and anything else gives 1.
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
		return "https://api.box.com/2.0/folders";
	}

	@Override
	protected final String getRequestBody() {
		// The body nests the parent id under parent; for example, name Reports with parent 0
		// yields a name field plus a parent object holding id 0. A c_2 while building is dropped,
		// and toString returns whatever was added.
		d json = new d();
		try {
			json.a("name", (Object) this.name);

			d parent = new d();
			parent.a("id", (Object) this.parentId);
			json.a("parent", parent);
		} catch (c_2 e) {
		}
		return json.toString();
	}

	@Override
	public final void onFinish() {
	}
}
