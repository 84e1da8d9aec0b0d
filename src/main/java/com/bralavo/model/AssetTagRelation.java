/*
 * Links a tag to an asset and a document, and maps the link between a database row, ContentValues
 * and the DbEntity table "AssetTagsRelation" keyed by atrId. create derives the id from the tag
 * and asset ids, so the same pair always yields the same key, and copies it into localId. Updates
 * write every column except atrLocalId, so an update never changes the stored local id.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CryptoUtils;
import com.bralavo.util.CursorUtils;

public final class AssetTagRelation implements DbEntity {
	public String id;
	public String tagId;
	public String assetId;
	public String docId;
	public boolean localDeleted;
	public boolean localRelation;
	public String localId;

	public static AssetTagRelation fromCursor(Cursor cursor) {
		AssetTagRelation rs = new AssetTagRelation();
		rs.id = CursorUtils.getString(cursor, "atrId");
		rs.tagId = CursorUtils.getString(cursor, "atrTagId");
		rs.assetId = CursorUtils.getString(cursor, "atrAssetId");
		rs.docId = CursorUtils.getString(cursor, "atrDocId");
		rs.localDeleted = CursorUtils.getBoolean(cursor, "atrLocalDeleted");
		rs.localRelation = CursorUtils.getBoolean(cursor, "atrLocalRelation");
		rs.localId = CursorUtils.getString(cursor, "atrLocalId");

		return rs;
	}
	
	/**
	 * localDeleted starts false; localRelation is taken as given.
	 */
	public static AssetTagRelation create(String tagId, String assetId, String docId, boolean localRelation) {
		AssetTagRelation rs = new AssetTagRelation();
		rs.id = AssetTagRelation.buildId(tagId, assetId);
		rs.tagId = tagId;
		rs.assetId = assetId;
		rs.docId = docId;
		rs.localDeleted = false;
		rs.localRelation = localRelation;
		rs.localId = rs.id;
		
		return rs;
	}
	
	/**
	 * e.g. tag t1 and asset a9 give md5("t1_a9"); swapping the two ids gives a different key.
	 */
	public static String buildId(String tagId, String assetId) {
		return CryptoUtils.md5(tagId + "_" + assetId);
	}

	@Override
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("atrId", this.id);
		values.put("atrTagId", this.tagId);
		values.put("atrAssetId", this.assetId);
		values.put("atrDocId", this.docId);
		// Booleans go in as Boolean values, not as the explicit 1 and 0 that Asset writes.
		values.put("atrLocalDeleted", this.localDeleted);
		values.put("atrLocalRelation", this.localRelation);
		values.put("atrLocalId", this.localId);

		return values;
	}

	@Override
	public final String toWhereClause(String key) {
		// quotes inside the key are doubled so the literal stays closed
		return "atrId = '" + String.valueOf(key).replace("'", "''") + "'";
	}

	/**
	 * Same as toContentValues without atrLocalId, so the value set at insert survives later
	 * updates.
	 */
	@Override
	public final ContentValues toUpdateContentValues() {
		ContentValues values = new ContentValues();
		values.put("atrId", this.id);
		values.put("atrTagId", this.tagId);
		values.put("atrAssetId", this.assetId);
		values.put("atrDocId", this.docId);
		values.put("atrLocalDeleted", this.localDeleted);
		values.put("atrLocalRelation", this.localRelation);

		return values;
	}

	@Override
	public final String getTableName() {
		return "AssetTagsRelation";
	}

	@Override
	public final String getWhereClause() {
		return toWhereClause(this.id);
	}

	@Override
	public final String getKeyColumn() {
		return "atrId";
	}

	@Override
	public final String getKey() {
		return this.id;
	}
}
