/*
 * Links a tag to an asset within a document as one row of the AssetTagsRelation table. The row id
 * is a hash of the tag id and the asset id, so create gives the same id each time for the same
 * pair, and localId starts equal to that id. fromCursor and toContentValues use the same
 * atr-prefixed columns. toUpdateValues leaves out atrLocalId, so an update keeps the stored local
 * id.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.HashUtil;

public final class AssetTagsRelation implements Record {
	public String id;
	public String tagId;
	public String assetId;
	public String documentId;
	public boolean localDeleted;
	public boolean localRelation;
	public String localId;

	/**
	 * Hashes tagId_assetId: tag t1 and asset a9 hash the text t1_a9. Swapping the arguments gives
	 * a different key.
	 */
	public static String makeKey(String tagId, String assetId) {
		return HashUtil.hash((tagId + "_" + assetId));
	}

	// 读入一个AssetTagsRelation
	public static AssetTagsRelation fromCursor(Cursor cursor) {
		AssetTagsRelation atr = new AssetTagsRelation();
		atr.id = CursorUtils.readString(cursor, "atrId");
		atr.tagId = CursorUtils.readString(cursor, "atrTagId");
		atr.assetId = CursorUtils.readString(cursor, "atrAssetId");
		atr.documentId = CursorUtils.readString(cursor, "atrDocId");
		atr.localDeleted = CursorUtils.readBoolean(cursor, "atrLocalDeleted");
		atr.localRelation = CursorUtils.readBoolean(cursor, "atrLocalRelation");
		atr.localId = CursorUtils.readString(cursor, "atrLocalId");
		return atr;
	}

	public static AssetTagsRelation create(String tagId, String assetId, String docId, boolean isLocal) {
		AssetTagsRelation atr = new AssetTagsRelation();
		atr.id = makeKey(tagId, assetId);
		atr.tagId = tagId;
		atr.assetId = assetId;
		atr.documentId = docId;
		atr.localDeleted = false;
		atr.localRelation = isLocal;
		// The local id copies the hashed id at creation.
		atr.localId = atr.id;
		return atr;
	}

	@Override
	public String whereById(String assetId) {
		// single quotes inside the value are doubled so it stays one literal
		return "atrId = '" + (assetId == null ? null : assetId.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("atrId", id);
		values.put("atrTagId", tagId);
		values.put("atrAssetId", assetId);
		values.put("atrDocId", documentId);
		// The booleans are put as Boolean values, not as 1 or 0 the way Asset stores them.
		values.put("atrLocalDeleted", localDeleted);
		values.put("atrLocalRelation", localRelation);
		values.put("atrLocalId", localId);
		return values;
	}

	@Override
	public ContentValues toUpdateValues() {
		// Same columns as toContentValues except atrLocalId.
		ContentValues values = new ContentValues();
		values.put("atrId", id);
		values.put("atrTagId", tagId);
		values.put("atrAssetId", assetId);
		values.put("atrDocId", documentId);
		values.put("atrLocalDeleted", localDeleted);
		values.put("atrLocalRelation", localRelation);
		return values;

	}

	@Override
	public String getTableName() {
		return "AssetTagsRelation";
	}

	@Override
	public String getIdWhereClause() {
		return whereById(id);
	}

	@Override
	public String getIdColumn() {
		return "atrId";
	}

	@Override
	public String getId() {
		return id;
	}

}
