/*
 * Shares a tag with a list of users via a PUT, and the request can be stored as a queued Request
 * and rebuilt from it. getRequestBody and parseBody write and read the same three keys. shouldSend
 * resolves a local tag id to the server id or holds the request back. onFinish merges the users
 * the server reports into the tag's stored share list.
 */
package com.bralavo.net.request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.model.Tag;
import com.bralavo.model.TagShare;
import com.bralavo.util.JsonUtil;
import org.jsonlib.JsonArray;
import org.jsonlib.JsonException;
import org.jsonlib.JsonObject;
import webservice.ApiRequest;

public final class ShareTagRequest extends ApiRequest implements RequestProvider {

	public String ownerId;
	public String ownerTagId;
	public List<String> userList;
	public List<String> sharedUsers;

	/**
	 * These are the body keys shared by getRequestBody and parseBody, so a stored request reads
	 * back under the same names.
	 */
	private final String ownerIdKey = "ownerId";
	private final String ownerTagIdKey = "ownerTagId";
	private final String userListKey = "userList";

	public ShareTagRequest(String ownerTagId, List<String> userList) {
		super("PUT", null, 0, false, null);
		ownerId = AppSetting.getAccountId();
		this.ownerTagId = ownerTagId;
		this.userList = userList;
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		case 200:
		case 201:
			// OK
			status = 0;
			try {
				JsonObject object = new JsonObject(response);
				// sharedUsers stays null when result is empty, which onFinish treats as nothing to
				// merge.
				JsonArray userlist = object.getJsonArray("result");
				if (userlist != null && userlist.length() > 0) {
					sharedUsers = JsonUtil.toList(userlist);
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 10;
			}
			break;
		// Not found
		case 404:
			status = 2;
			break;
		// Unknown failure
		default:
			status = 1;
		}
	}

	/**
	 * Refills ownerId, ownerTagId and userList from a stored request's bytes, decoded with the
	 * platform charset, and an empty list becomes null. It returns true even when parsing fails,
	 * leaving any field not yet read unchanged.
	 */
	public final boolean parseBody(Request pending) {
		String body = new String(pending.data);
		try {
			JsonObject request = new JsonObject(body);
			ownerId = JsonUtil.getString(request, ownerIdKey);
			ownerTagId = JsonUtil.getString(request, ownerTagIdKey);
			JsonArray userlist = request.getJsonArray(userListKey);
			if (userlist != null && userlist.length() > 0) {
				userList = new ArrayList<String>();
				for (int i = 0; i < userlist.length(); i++) {
					String email = userlist.getString(i);
					userList.add(email);
				}
			} else {
				userList = null;
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public final void onBegin() {
	}

	@Override
	protected final String getUrl() {
		return getApiUrl() + "tag/shared";
	}

	@Override
	public final Request getRequest() {
		Request request = new Request();
		// The stored data is exactly the JSON body, which is the form parseBody reads back.
		request.data = getRequestBody().getBytes();
		request.type = 1100;
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		return request;
	}

	@Override
	protected final String getRequestBody() {
		JsonObject request = new JsonObject();
		try {
			request.put(ownerIdKey, ownerId);
			request.put(ownerTagIdKey, ownerTagId);
			// userList is left out of the body when it is null.
			if (userList != null) {
				request.put(userListKey, new JsonArray(userList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request.toString();
	}

	@Override
	public final void onFinish() {
		if (status == 0) {
			if (sharedUsers == null || sharedUsers.size() == 0) {
			} else {
				Tag tag = AppDatabase.getInstance().getTagById(ownerTagId);
				if (tag != null) {
					if (tag.share == null) {
						tag.share = new TagShare();
						tag.share.userList = new ArrayList<String>();
					}
					List<String> userList = tag.share.userList;
					// A share whose list is null gets a new list, which is assigned back to the
					// share below.
					if (userList == null) {
						userList = new ArrayList<String>();
					}
					// The merge goes through a HashSet, so duplicates drop and order is not kept.
					// For example, stored [a, b] with shared [b, c] becomes a, b and c in some
					// order.
					Set<String> userSet = new HashSet<String>();
					userSet.addAll(userList);
					userSet.addAll(sharedUsers);
					userList.clear();
					userList.addAll(userSet);
					tag.share.userList = userList;
					AppDatabase.getInstance().saveTag(tag);
				}
			}
		}
	}

	@Override
	protected final boolean shouldSend() {
		boolean send = false;
		// An id with the local-id prefix is looked up by local id. If the tag's tagId still equals
		// it, status -2 holds the request back. Otherwise the server id replaces ownerTagId. A tag
		// that is not found sets status -1, and nothing is sent.
		if (ownerTagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
			Tag tag = AppDatabase.getInstance().getTagByLocalId(ownerTagId);
			if (tag != null) {
				if (tag.tagId.equals(ownerTagId)) {
					status = -2;
				} else {
					ownerTagId = tag.tagId;
					send = true;
				}
			} else {
				status = -1;
			}
		} else {
			Tag tag = AppDatabase.getInstance().getTagById(ownerTagId);
			if (tag == null) {
				status = -1;
			} else {
				send = true;
			}
		}
		return send;
	}
}
