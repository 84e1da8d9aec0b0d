/*
 * Row linking one account to one session in "sessionMembers", with no stored id field: the key is
 * built from both ids each time it is needed.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.DatabaseUtils;

public final class SessionMember implements Record {
    public String sessionId;
    public String accountId;

    @Override
    public String whereById(String id) {
        return "smId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("smId", getId());
        v.put("smAccountId", accountId);
        v.put("smSessionId", sessionId);
        return v;
    }

    @Override
    public ContentValues toUpdateValues() {
        return toContentValues();
    }

    @Override
    public String getTableName() {
        return "sessionMembers";
    }

    @Override
    public String getIdWhereClause() {
        return whereById(getId());
    }

    @Override
    public String getIdColumn() {
        return "smId";
    }

    @Override
    public String getId() {
        // For session s1 and account a9 the key is s1_a9; a null part shows up as the text null,
        // as in null_a9.
        return sessionId + "_" + accountId;
    }
}
