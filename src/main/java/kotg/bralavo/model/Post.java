/*
 * Post record for the "post" table, created from a stored cursor row or from JSON with the owning
 * document id supplied by the caller. fromJson copies the server id into id, localId and syncKey
 * alike, so a freshly fetched post has all three equal. The Record methods key rows by postId, and
 * updates rewrite every column.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.Serializable;
import java.util.Date;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.JsonHelper;
import org.b.d;

public final class Post implements Serializable, Record {
    public String id;
    public String localId;
    public String docId;
    public String sessionId;
    public String authorId;
    public String body;
    public String syncKey;
    public long date;

    public static Post fromCursor(Cursor c) {
        Post post = new Post();
        post.id = CursorUtils.readString(c, "postId");
        post.localId = CursorUtils.readString(c, "postLocalId");
        post.docId = CursorUtils.readString(c, "postDocId");
        post.sessionId = CursorUtils.readString(c, "postSessionId");
        post.authorId = CursorUtils.readString(c, "postAuthorId");
        post.body = CursorUtils.readString(c, "postBody");
        post.syncKey = CursorUtils.readString(c, "postSyncKey");
        post.date = CursorUtils.readLong(c, "postDate");
        return post;
    }

    /**
     * Returns null for null JSON. docId comes from the argument, not the JSON; the body is read
     * from "text", and date stays 0 when "date" is missing.
     */
    public static Post fromJson(d json, String docId) {
        if (json == null)
            return null;

        Post post = new Post();
        post.id = JsonHelper.optString(json, "id");
        // Posts from the server have no separate local id, so the server id is reused.
        post.localId = post.id;
        post.docId = docId;
        post.sessionId = JsonHelper.optString(json, "sessionId");
        post.authorId = JsonHelper.optString(json, "authorId");
        post.body = JsonHelper.optString(json, "text");
        post.syncKey = JsonHelper.optString(json, "id");

        Date date = JsonHelper.optDate(json, "date");
        if (date != null) {
            post.date = date.getTime();
        }
        return post;
    }

    @Override
    public String whereById(String id) {
        // Quotes the id for SQL; for example id 42 gives postId = '42'.
        return "postId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("postId", id);
        v.put("postLocalId", localId);
        v.put("postDocId", docId);
        v.put("postSessionId", sessionId);
        v.put("postAuthorId", authorId);
        v.put("postBody", body);
        v.put("postSyncKey", syncKey);
        v.put("postDate", date);
        return v;
    }

    @Override
    public ContentValues toUpdateValues() {
        // Update values include postId itself, so the key column is rewritten with the same id.
        return toContentValues();
    }

    @Override
    public String getTableName() {
        return "post";
    }

    @Override
    public String getIdWhereClause() {
        return whereById(id);
    }

    @Override
    public String getIdColumn() {
        return "postId";
    }

    @Override
    public String getId() {
        return id;
    }
}
