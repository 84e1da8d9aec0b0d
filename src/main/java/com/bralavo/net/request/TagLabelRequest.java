/*
 * Renames a tag by PUTting the new label as plain text to tag/{tagId}/label. onBegin writes the
 * label with a fixed prefix onto the stored tag. shouldSend maps a prefixed local tag id to its
 * server id. onFinish runs on a 204, which gives status 0, and stores the label with that prefix
 * stripped. getRequest records tagId and tagLabel with type 1009.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.model.Tag;
import com.bralavo.util.AppUtils;

public final class TagLabelRequest extends ApiRequest implements RequestProvider {

	public String tagId;
	public String tagLabel;

	public TagLabelRequest(String tagId, String tagLabel) {
		super("PUT", null, 0, false, null);
		this.tagId = tagId;
		this.tagLabel = tagLabel;
		// The content type is plain text because getRequestBody returns the raw label with no
		// wrapping.
		this.contentType = "text/plain";
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "tag/" + tagId + "/label";
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 204:
			status = 0;
			break;
		case 404:
			status = 2;
			break;
		default:
			status = 1;
		}
	}

	@Override
	public Request getRequest() {
		Request request = new Request();
		Map values = new HashMap();
		values.put("tagLabel", tagLabel);
		values.put("tagId", tagId);
		request.data = Request.serialize(values);
		request.type = 1009;
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		return request;
	}

	@Override
	protected boolean shouldSend() {
		// For a local id, no stored tag gives status -1. A stored tag whose tagId still equals the
		// local id gives -2. Neither case is sent; otherwise tagId becomes the server id. A server
		// id is only checked for existence.
		if (tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
			Tag tag = AppDatabase.getInstance().getTagByLocalId(tagId);
			if (tag != null) {
				if (tag.tagId.equals(tagId)) {
					status = -2;
					return false;
				}
				tagId = tag.tagId;
			} else {
				status = -1;
				return false;
			}
		} else {
			Tag tag = AppDatabase.getInstance().getTagById(tagId);
			if (tag == null) {
				status = -1;
				return false;
			}
		}
		return true;
	}

	@Override
	protected String getRequestBody() {
		return tagLabel;
	}

	@Override
	public void onFinish() {
		if (status == 0) {
			Tag tag = AppDatabase.getInstance().getTagById(tagId);
			if (tag != null) {
				tag.tagLabel = AppUtils.stripPrefix(tagLabel, "Tag_C101058E7EA21BBBF2A5AC893088E90B_");
				AppDatabase.getInstance().saveTag(tag);
			}
		}
	}

	@Override
	public void onBegin() {
		Tag tag = AppDatabase.getInstance().getTagById(tagId);
		if (tag != null) {
			tag.tagLabel = "Tag_C101058E7EA21BBBF2A5AC893088E90B_" + tagLabel;
			AppDatabase.getInstance().saveTag(tag);
		}
	}

}
