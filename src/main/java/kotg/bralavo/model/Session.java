/*
 * Session record for the "session" table, keyed by sessionId; only the id, document id and sync
 * key are stored, while members is kept in memory only.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.List;

public final class Session implements Record {
    public String sessionId;
    public String docId;
    public String syncKey;

    /**
     * Raw list not written by toContentValues.
     */
    public List members;

    @Override
    public String whereById(String id) {
        return "sessionId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("sessionId", sessionId);
        // Column names carry a "session" prefix, so the document id lands in sessionDocId.
        v.put("sessionDocId", docId);
        v.put("sessionSyncKey", syncKey);
        return v;
    }

    @Override
    public ContentValues toUpdateValues() {
        return toContentValues();
    }

    @Override
    public String getTableName() {
        return "session";
    }

    @Override
    public String getIdWhereClause() {
        return whereById(sessionId);
    }

    @Override
    public String getIdColumn() {
        return "sessionId";
    }

    @Override
    public String getId() {
        return sessionId;
    }
}
