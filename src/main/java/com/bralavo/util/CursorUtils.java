/*
 * Reads a named column from the cursor's current row, turning SQL NULL into a fixed default:
 * false, 0, 0 or the empty string.
 */
package com.bralavo.util;

import android.database.Cursor;

public final class CursorUtils {
    /**
     * Only a stored integer 1 counts as true; 0, 2 or NULL all give false.
     */
    public static boolean getBoolean(Cursor cursor, String name){
        if(!cursor.isNull(cursor.getColumnIndex(name))){
            return cursor.getInt(cursor.getColumnIndex(name)) == 1;
        } else {
            return false;
        }
    }

    public static int getInt(Cursor cursor, String name){
        if(!cursor.isNull(cursor.getColumnIndex(name))){
            return cursor.getInt(cursor.getColumnIndex(name));
        } else {
            return 0;
        }
    }

    public static long getLong(Cursor cursor, String name){
        if(!cursor.isNull(cursor.getColumnIndex(name))){
            return cursor.getLong(cursor.getColumnIndex(name));
        } else {
            return 0;
        }
    }

    /**
     * An empty result can mean either NULL or a stored empty string.
     */
    public static String getString(Cursor cursor, String name){
        if(!cursor.isNull(cursor.getColumnIndex(name))){
            return cursor.getString(cursor.getColumnIndex(name));
        } else {
            return "";
        }
    }
}
