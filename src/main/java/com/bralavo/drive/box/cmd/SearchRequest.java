/*
 * Searches Box by name: getUrl puts query into the search URL, and onResponse turns each entry of
 * a 200 reply into a BoxItem in results.
 */
package com.bralavo.drive.box.cmd;

import java.util.ArrayList;
import java.util.List;

import com.bralavo.drive.box.BoxItem;

import org.apache.http.Header;
import org.b.b_2;
import org.b.c_2;
import org.b.d;

public final class SearchRequest extends BearerApiRequest {
	public String query;
	public List results;

	public SearchRequest(final String query, final String accessToken) {
		super("GET", accessToken);
		this.query = query;
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		switch (httpStatus) {
			case 200:
				this.status = 0;
				try {
					d json = new d(responseBody);

					// results is rebuilt for each reply. Entries that parse to null are dropped,
					// and a c_2 midway keeps the earlier items while the status becomes 10.
					this.results = new ArrayList();

					b_2 entriesArray = json.d("entries");

					if ((entriesArray != null) && (entriesArray.a() > 0)) {
						for (int i = 0; i < entriesArray.a(); i++) {
							BoxItem boxItem = BoxItem.parse(entriesArray.e(i));
							if (boxItem != null) {
								this.results.add(boxItem);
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
		// query is appended as given, so a caller must pass it already URL-encoded, for example
		// annual%20report for two words.
		return "https://api.box.com/2.0/search?query=" + this.query + "&content_types=name";
	}

	@Override
	public final void onFinish() {
	}
}
