/*
 * A queued request stored in the Request table as an id, a type and a byte payload. serialize and
 * deserialize convert between objects and bytes with Java object serialization, and each returns
 * null when its stream fails.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class Request implements DbEntity {
	public int id;
	public int type;
	public byte[] data;

	public static Request fromCursor(Cursor cursor) {
		Request request = new Request();
		// Reads columns directly through getColumnIndex rather than through CursorUtils.
		request.id = cursor.getInt(cursor.getColumnIndex("reqId"));
		request.type = cursor.getInt(cursor.getColumnIndex("reqType"));
		request.data = cursor.getBlob(cursor.getColumnIndex("reqData"));
		return request;
	}

	/**
	 * Returns null on a ClassNotFoundException or IOException, so the bytes must come from
	 * serialize or another ObjectOutputStream.
	 */
	public static Object deserialize(byte[] bytes) {
		Object object = null;
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
			ObjectInputStream in = new ObjectInputStream(inputStream);
			object = in.readObject();
			in.close();
			inputStream.close();
		} catch (ClassNotFoundException e) {

		} catch (IOException e) {

		}
		return object;
	}

	public static byte[] serialize(Object object) {
		byte[] data = null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(outputStream);
			out.writeObject(object);
			// Closing the object stream flushes it, so toByteArray below sees the whole object;
			// bytes taken earlier could be cut short.
			out.close();
			outputStream.close();
			data = outputStream.toByteArray();
		} catch (IOException e) {

		}
		return data;
	}

	/**
	 * The key is numeric and goes in unquoted, so id 5 gives reqId = 5.
	 */
	@Override
	public String toWhereClause(String key) {
		return "reqId = " + key;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("reqId", id);
		values.put("reqType", type);
		values.put("reqData", data);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "Request";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(String.valueOf(id));
	}

	@Override
	public String getKeyColumn() {
		return "reqId";
	}

	@Override
	public String getKey() {
		return String.valueOf(id);
	}
}
