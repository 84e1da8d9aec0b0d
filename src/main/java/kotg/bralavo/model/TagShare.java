/*
 * Describes who a tag is shared with: an owner, a list of users and an adminContent flag. It is
 * built from the tag's share columns on a cursor or from an org.b.d object. toString gives a text
 * form with the keys ownerId, adminContent and userList.
 */
package kotg.bralavo.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.JsonHelper;
import kotg.bralavo.util.StringUtils;

public final class TagShare implements Serializable {
	
	public String owner;
	public List userList;
	public boolean adminContent;
	
	public static TagShare fromCursor(Cursor cursor) {
		TagShare share = null;
		String shareOwner = CursorUtils.readString(cursor, "tagShareOwnerId");
		String shareUser = CursorUtils.readString(cursor, "tagShareUserList");
		// A share exists when either the owner column or the user list column is non-empty.
		if (!(StringUtils.isEmpty(shareOwner) && StringUtils.isEmpty(shareUser))) {
			share = new TagShare();
			share.owner = shareOwner;
			share.adminContent = CursorUtils.readBoolean(cursor, "tagAdminContent");
			// If the user list text fails to parse, the error is printed and the share is still
			// returned. userList is then null or holds the users read before the failure,
			// depending on where parsing stopped.
			try {
				org.b.b_2 jsonArr2 = new org.b.b_2(shareUser);
				share.userList = new ArrayList();
				for (int j = 0; j < jsonArr2.a(); j++) {
					share.userList.add(jsonArr2.g(j));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return share;
	}
	
	/**
	 * Returns null for null input, or when any of the reads throws.
	 */
	public static TagShare fromJson(org.b.d jsonShare) {
		try {
			if (null != jsonShare) {
				TagShare share = new TagShare();
				share.owner = JsonHelper.optString(jsonShare, "owner");
				org.b.b_2 userArray = JsonHelper.optJsonArray(jsonShare, "userList");
				share.adminContent = JsonHelper.optBoolean(jsonShare, "adminContent");
				share.userList = JsonHelper.toList(userArray);
				return share;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		org.b.d json = new org.b.d();
		try {
			json.a("ownerId", (Object) owner);
			json.b("adminContent", adminContent);
			json.a("userList", new org.b.b_2(userList));
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
