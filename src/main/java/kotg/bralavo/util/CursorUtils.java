/*
 * Reads a column by name from the cursor's current row and maps SQL NULL to a default instead of
 * null: false, 0, 0 or the empty string.
 */
package kotg.bralavo.util;

import android.database.Cursor;

public final class CursorUtils {
    public static boolean readBoolean(Cursor cursor, String columnName) {
        // Only a stored 1 reads as true, so 0, 2 or -1 all give false.
        return !cursor.isNull(cursor.getColumnIndex(columnName))
                && cursor.getInt(cursor.getColumnIndex(columnName)) == 1;
    }

    public static int readInt(Cursor cursor, String columnName) {
        return !cursor.isNull(cursor.getColumnIndex(columnName))
                ? cursor.getInt(cursor.getColumnIndex(columnName))
                : 0;
    }

    public static long readLong(Cursor cursor, String columnName) {
        return !cursor.isNull(cursor.getColumnIndex(columnName))
                ? cursor.getLong(cursor.getColumnIndex(columnName))
                : 0;
    }

    public static String readString(Cursor cursor, String columnName) {
        return !cursor.isNull(cursor.getColumnIndex(columnName))
                ? cursor.getString(cursor.getColumnIndex(columnName))
                : "";
    }
}
