/*
 * Lists one page of a Box folder's items: getUrl builds the items query from folderId, limit and
 * offset, and onResponse parses each entry into a BoxItem in entries.
 */
package com.bralavo.drive.box.cmd;

import java.util.ArrayList;
import java.util.List;

import com.bralavo.drive.box.BoxItem;

import org.apache.http.Header;
import org.b.b_2;
import org.b.c_2;
import org.b.d;

public final class ListFolderRequest extends BearerApiRequest {
	public String folderId;
	public List entries;
	public int offset;
	public int limit;

	public ListFolderRequest(final String folderId, final String accessToken) {
		super("GET", accessToken);
		this.folderId = folderId;
		// The defaults fetch the first 1000 items; callers page by raising offset before sending,
		// for example offset 1000 for items 1001 to 2000.
		this.offset = 0;
		this.limit = 1000;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		switch (httpStatus) {
			case 200:
				this.status = 0;
				try {
					d json = new d(responseBody);
					// entries is replaced on each 200 reply. Items parsed before a c_2 stay in it
					// while the status becomes 10, and entries that parse to null are skipped.
					this.entries = new ArrayList();

					b_2 entriesArray = json.d("entries");

					if ((entriesArray != null) && (entriesArray.a() > 0)) {
						for (int i = 0; i < entriesArray.a(); i++) {
							BoxItem boxItem = BoxItem.parse(entriesArray.e(i));
							if (boxItem != null) {
								this.entries.add(boxItem);
							}
						}
					}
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
		return "https://api.box.com/2.0/folders/" + this.folderId + "/items?limit=" + this.limit + "&offset=" + this.offset
				+ "&fields=id,name,created_at,modified_at,created_by,modified_by,owned_by,size,shared_link";
	}

	@Override
	public final void onFinish() {
	}
}
