/*
 * Carries one comment message read from a server object and turns it into values for the
 * commentMessage table. fromJson returns null for a null input. Otherwise it copies the id, sync
 * key, title, user and post ids, and the date in milliseconds. No cursor reader exists here, so
 * rows are only written and matched through the Record methods.
 */
package kotg.bralavo.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.Date;

import kotg.bralavo.util.JsonHelper;

public final class CommentMessage implements Serializable, Record {

	public String id;
	public String syncKey;
	public String title;
	public String userId;
	public String postId;
	public long date;

	public static CommentMessage fromJson(org.b.d jobj) {
		if (jobj != null) {
			CommentMessage cm = new CommentMessage();
			cm.id = JsonHelper.optString(jobj, "id");
			cm.syncKey = JsonHelper.optString(jobj, "syncKey");
			cm.title = JsonHelper.optString(jobj, "title");
			cm.userId = JsonHelper.optString(jobj, "userId");
			cm.postId = JsonHelper.optString(jobj, "postId");
			Date d = JsonHelper.optDate(jobj, "date");
			// A missing date leaves date at 0.
			if (d != null) {
				cm.date = d.getTime();
			}
			return cm;
		} else {
			return null;
		}
	}

	@Override
	public String whereById(String id) {
		// double quotes inside the value are doubled so it stays one literal
		return "commentMessageId = \"" + (id == null ? null : id.replace("\"", "\"\"")) + "\"";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("commentMessageId", id);
		cv.put("commentMessageSyncKey", syncKey);
		cv.put("commentMessageTitle", title);
		cv.put("commentMessageUserId", userId);
		cv.put("commentMessagePostId", postId);
		cv.put("commentMessageDate", date);
		return cv;
	}

	@Override
	public ContentValues toUpdateValues() {
		// Update values are the same as insert values, id included.
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "commentMessage";
	}

	@Override
	public String getIdWhereClause() {
		return whereById(id);
	}

	@Override
	public String getIdColumn() {
		return "commentMessageId";
	}

	@Override
	public String getId() {
		return id;
	}
}
