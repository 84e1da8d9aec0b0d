/*
 * Fetches the full tag list from tag/ and makes the local tag table match it. onResponse collects
 * every tag that Tag.fromJson builds. onFinish runs on status 0 with at least one tag. It deletes
 * stored tags whose ids the server did not return, then saves the returned tags.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Tag;

public final class TagListRequest extends ApiRequest {

	public List tags;

	public TagListRequest() {
		super("GET", null, 1006, true, null);
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "tag/";
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 200:
			status = 0;
			try {
				org.b.d entry = new org.b.d(response);
				org.b.b_2 arr = entry.d("result");
				tags = new ArrayList();
				// Items for which fromJson returns null are skipped.
				for (int i = 0; i < arr.a(); i++) {
					Tag tag = Tag.fromJson(arr.e(i));
					if (tag != null) {
						tags.add(tag);
					}
				}
			} catch (org.b.c_2 e) {
				status = 10;
			}
			break;
		case 404:
			status = 2;
			break;
		default:
			status = 1;
		}
	}

	@Override
	public void onFinish() {
		// An empty reply changes nothing locally, so stored tags are not wiped when the server
		// returns no tags.
		if (status == 0 && tags != null && tags.size() > 0) {
			final Set serverTagIds = new HashSet();
			for (Tag tag : (List<Tag>) tags) {
				serverTagIds.add(tag.tagId);
			}

			// Stored tag ids that the server no longer returns
			Set tagIds = new HashSet();
			tagIds.addAll(AppDatabase.getInstance().listTagIds());
			// For example, stored {a,b} and server {b,c} give {a,b,c}, then {a}, which is deleted.
			tagIds.addAll(serverTagIds);
			tagIds.removeAll(serverTagIds);

			AppDatabase.getInstance().deleteTags(new ArrayList(tagIds));

			AppDatabase.getInstance().saveEntities(tags);
		}
	}

}
