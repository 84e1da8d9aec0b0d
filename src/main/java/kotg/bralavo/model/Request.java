/*
 * Stores a queued request as an integer id, an integer type and a byte blob in the "Request"
 * table. serialize and deserialize convert between any Serializable object and that blob using
 * Java object streams. The Record methods turn the int id into a string, so lookups compare reqId
 * against a quoted text value.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class Request implements Record {
    public int reqId;
    public int reqType;
    public byte[] reqData;

    /**
     * Reverses serialize; returns null when the bytes are not a valid object stream or the class
     * cannot be loaded.
     */
    public static Object deserialize(byte[] bytes) {
        Object obj = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream in = new ObjectInputStream(bis);
            obj = in.readObject();

            in.close();
            bis.close();
        } catch (ClassNotFoundException | IOException e) {
            obj = null;
        }
        return obj;
    }

    public static Request fromCursor(Cursor c) {
        Request r = new Request();
        // Reads by column index, so the cursor must include all three columns.
        r.reqId = c.getInt(c.getColumnIndex("reqId"));
        r.reqType = c.getInt(c.getColumnIndex("reqType"));
        r.reqData = c.getBlob(c.getColumnIndex("reqData"));
        return r;
    }

    /**
     * Returns null when writing fails, for example when the object graph holds a non-Serializable
     * value.
     */
    public static byte[] serialize(Object object) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);

            // Closing the object stream before toByteArray flushes its buffered data, so the
            // returned bytes are complete.
            out.close();
            bos.close();

            bytes = bos.toByteArray();
        } catch (IOException e) {
        }
        return bytes;
    }

    @Override
    public String whereById(String id) {
        return "reqId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("reqId", reqId);
        v.put("reqType", reqType);
        v.put("reqData", reqData);
        return v;
    }

    @Override
    public ContentValues toUpdateValues() {
        return toContentValues();
    }

    @Override
    public String getTableName() {
        return "Request";
    }

    @Override
    public String getIdWhereClause() {
        // For reqId 5 this yields reqId = '5'.
        return whereById(String.valueOf(reqId));
    }

    @Override
    public String getIdColumn() {
        return "reqId";
    }

    @Override
    public String getId() {
        return String.valueOf(reqId);
    }
}
