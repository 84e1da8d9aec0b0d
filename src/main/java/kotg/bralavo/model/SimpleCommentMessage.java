/*
 * Read-only projection of a row that mixes comment message columns with post columns for document,
 * author and session, so the cursor must come from a query that supplies both. Unlike the Record
 * types it has no way to write back.
 */
package kotg.bralavo.model;

import android.database.Cursor;

import java.io.Serializable;

import kotg.bralavo.util.CursorUtils;

public final class SimpleCommentMessage implements Serializable {
    public String messageId;
    public String messageTitle;
    public String authorId;
    public String docId;
    public String sessionId;
    public long date;

    public static SimpleCommentMessage fromCursor(Cursor c) {
        SimpleCommentMessage message = new SimpleCommentMessage();
        message.messageId = CursorUtils.readString(c, "commentMessageId");
        message.messageTitle = CursorUtils.readString(c, "commentMessageTitle");
        message.docId = CursorUtils.readString(c, "postDocId");
        message.authorId = CursorUtils.readString(c, "postAuthorId");
        message.sessionId = CursorUtils.readString(c, "postSessionId");
        message.date = CursorUtils.readLong(c, "commentMessageDate");
        return message;
    }
}
