/*
 * Share-source record for the "ShareSource" table, holding which account shared an asset, with a
 * comment and a date. fromCursor and toContentValues use the same "source"-prefixed columns, so a
 * row round-trips unchanged; AssetDetail.fillFromDocument copies accountId, comment and date from
 * a source found by asset id.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import kotg.bralavo.util.CursorUtils;

public final class ShareSource implements Record {
    public String id;
    public String accountId;
    public String assetId;
    public String comment;
    public long date;

    /**
     * Reads the cursor's current row; every field maps to one column.
     */
    public static ShareSource fromCursor(Cursor c) {
        ShareSource shareSource = new ShareSource();
        shareSource.id = CursorUtils.readString(c, "sourceId");
        shareSource.accountId = CursorUtils.readString(c, "sourceAccountId");
        shareSource.assetId = CursorUtils.readString(c, "sourceAssetId");
        shareSource.comment = CursorUtils.readString(c, "sourceComment");
        shareSource.date = CursorUtils.readLong(c, "sourceDate");
        return shareSource;
    }

    @Override
    public String whereById(String id) {
        // Quotes the id for SQL, so id x gives sourceId = 'x'.
        return "sourceId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("sourceId", id);
        v.put("sourceAccountId", accountId);
        v.put("sourceAssetId", assetId);
        v.put("sourceComment", comment);
        v.put("sourceDate", date);
        return v;
    }

    @Override
    public ContentValues toUpdateValues() {
        return toContentValues();
    }

    @Override
    public String getTableName() {
        return "ShareSource";
    }

    @Override
    public String getIdWhereClause() {
        return whereById(id);
    }

    @Override
    public String getIdColumn() {
        return "sourceId";
    }

    @Override
    public String getId() {
        return id;
    }
}
