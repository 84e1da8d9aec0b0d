/*
 * Maps an asset between a database row, an org.b.d value and ContentValues, and implements
 * DbEntity for the "Assets" table keyed by assetId. fromJson also builds tag and share-source
 * lists, but toContentValues writes only the scalar fields to the row. createNew makes a local
 * asset whose id equals its document id, taking its sync key and "note" tag from AppDatabase.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.database.AppDatabase;
import com.bralavo.util.CryptoUtils;
import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Asset implements DbEntity, Serializable {
	public String id;
	public String docId;
	public String syncKey;
	public long lastModified;
	public long createdAt;
	public boolean locallyDeleted;

	/**
	 * Tag objects; null when the source gave none, as in every asset read by fromCursor.
	 */
	public List tags;
	/**
	 * ShareSource objects, possibly with null entries.
	 */
	public List sources;

	/**
	 * Unlike fromJson, this does no null check on the cursor; tags and sources stay null.
	 */
	public static Asset fromCursor(Cursor cursor) {
		Asset asset = new Asset();
		asset.createdAt = CursorUtils.getLong(cursor, "assetCreateAt");
		asset.docId = CursorUtils.getString(cursor, "assetDocId");
		asset.id = CursorUtils.getString(cursor, "assetId");
		asset.lastModified = CursorUtils.getLong(cursor, "assetLastModified");
		asset.syncKey = CursorUtils.getString(cursor, "assetSyncKey");
		asset.locallyDeleted = CursorUtils.getBoolean(cursor, "assetLocalDeleted");

		return asset;
	}

	public static Asset fromJson(org.b.d json) {
		if (json == null) {
			return null;
		}

		Asset asset = new Asset();
		asset.createdAt = JsonUtil.getDate(json, "createdAt").getTime();
		asset.docId = JsonUtil.getString(json, "documentId");
		asset.id = JsonUtil.getString(json, "id");
		asset.lastModified = JsonUtil.getDate(json, "lastModified").getTime();
		asset.syncKey = JsonUtil.getString(json, "syncKey");
		// Assets read here start as not locally deleted.
		asset.locallyDeleted = false;

		// One catch covers both arrays, so a failure while reading tags leaves sources unread and
		// returns the asset with what was set so far.
		try {
			org.b.b_2 tags = json.d("tags");
			if (tags != null) {
				List list = new ArrayList();
				for (int i = 0; i < tags.a(); i++) {
					Tag tag = new Tag();
					// Each tag holds only the value read at that index as its id.
					tag.tagId = tags.g(i);
					list.add(tag);
				}
				asset.tags = list;
			}

			org.b.b_2 sources = json.d("sources");
			if (sources != null) {
				List list = new ArrayList();
				for (int i = 0; i < sources.a(); i++) {
					org.b.d sourceJson = sources.e(i);
					String assetId = asset.id;
					ShareSource source;
					if (sourceJson != null) {
						source = new ShareSource();
						source.sourceAssetId = assetId;
						source.sourceAccountId = JsonUtil.getString(sourceJson, "accountId");
						source.sourceComment = JsonUtil.getString(sourceJson, "comment");
						Date date = JsonUtil.getDate(sourceJson, "date");
						// Without a date, source.sourceDate stays 0; e.g. asset a1 and account u2 give
						// the id md5("a1_u2_0").
						if (date != null) {
							source.sourceDate = date.getTime();
						}
						// the id is derived from asset, account and date
						source.sourceId = CryptoUtils.md5(assetId + "_" + source.sourceAccountId + "_" + source.sourceDate);
					} else {
						// A null entry stays in the list as null, so list indexes match the array
						// indexes.
						source = null;
					}
					list.add(source);
				}
				asset.sources = list;
			}
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}

		return asset;
	}

	public static Asset createNew(String docId) {
		Asset note = new Asset();
		// Both timestamps share one instant.
		note.createdAt = note.lastModified = System.currentTimeMillis();
		note.docId = docId;
		note.id = docId;
		note.syncKey = AppDatabase.getInstance().getLatestAssetSyncKey();
		note.locallyDeleted = false;

		note.tags = new ArrayList();

		// Reuses the stored "note" tag when there is one, otherwise a bare Tag holding only the
		// id.
		Tag noteTag = AppDatabase.getInstance().getTagById("note");
		if (noteTag == null) {
			noteTag = new Tag();
			noteTag.tagId = "note";
		}

		note.tags.add(noteTag);
		return note;
	}

	@Override
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("assetId", this.id);
		values.put("assetDocId", this.docId);
		values.put("assetSyncKey", this.syncKey);
		values.put("assetCreateAt", this.createdAt);
		values.put("assetLastModified", this.lastModified);
		// Stored as 1 or 0; fromCursor reads it back through CursorUtils.getBoolean.
		values.put("assetLocalDeleted", this.locallyDeleted ? 1 : 0);

		return values;
	}

	@Override
	public final String toWhereClause(String key) {
		// quotes inside the key are doubled so the literal stays closed
		return "assetId = \"" + String.valueOf(key).replace("\"", "\"\"") + "\"";
	}

	@Override
	public final ContentValues toUpdateContentValues() {
		return this.toContentValues();
	}

	@Override
	public final String getTableName() {
		return "Assets";
	}

	@Override
	public final String getWhereClause() {
		return toWhereClause(this.id);
	}

	@Override
	public final String getKeyColumn() {
		return "assetId";
	}

	@Override
	public final String getKey() {
		return this.id;
	}

}
