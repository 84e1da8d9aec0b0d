/*
 * Maps one asset of a document between a database row, a parsed server object, and the
 * ContentValues used to write it back. fromCursor and toContentValues mirror each other over the
 * same column names. Annotations are stored as the text that toJson produces and are read back by
 * parseAnnotations. createForDocument builds a new local asset whose id equals the document id and
 * which carries a note tag. The Record methods let generic storage code insert, update and find a
 * row by assetId.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.Logger;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.HashUtil;
import kotg.bralavo.util.JsonHelper;
import kotg.bralavo.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row of the Assets table. Tags and sources are filled only by fromJson and createForDocument,
 * and toContentValues never stores them.
 */
public final class Asset implements Serializable, Record {
	/**
	 * Table name used by generic storage code for every query on this record.
	 */
	public String getTableName() {
		return "Assets";
	}

	/**
	 * Creation and modification times are milliseconds since the epoch, as given by Date.getTime
	 * or System.currentTimeMillis.
	 */
	public long createdAt;
	public String documentId;
	public String assetId;
	public long lastModified;
	public String syncKey;
	public boolean localDeleted;
	/**
	 * Empty string rather than null for a new object; fromJson keeps only the first entry of the
	 * highlight array.
	 */
	public String highlight = "";
	/**
	 * Null until filled; fromCursor, via parseAnnotations, always sets a list, possibly empty,
	 * whose keys findAnnotation searches.
	 */
	public List<StringPair> annotations = null;
	public List<ShareSource> sources;
	public List<Tag> tags;

	/**
	 * 读入一个Asset
	 */
	public static Asset fromCursor(Cursor cursor) {
		Asset asset = new Asset();
		asset.createdAt = CursorUtils.readLong(cursor, "assetCreateAt");
		asset.documentId = CursorUtils.readString(cursor, "assetDocId");
		asset.assetId = CursorUtils.readString(cursor, "assetId");
		asset.lastModified = CursorUtils.readLong(cursor, "assetLastModified");
		asset.syncKey = CursorUtils.readString(cursor, "assetSyncKey");
		asset.localDeleted = CursorUtils.readBoolean(cursor, "assetLocalDeleted");
		asset.highlight = CursorUtils.readString(cursor, "assetHighLight");
		// The annotation column holds the JSON text written by toContentValues. A bad or empty value
		// gives an empty list, never null.
		String abuffer = CursorUtils.readString(cursor, "assetAnnotation");
		asset.annotations = parseAnnotations(abuffer);
		return asset;
	}

	/**
	 * 读入一个Asset
	 */
	public static Asset fromJson(org.b.d jobj) {
		if (jobj == null) {
			return null;
		}
		// Any exception that reaches the outer catch discards the asset, and the method returns
		// null.
		Asset asset = null;
		try {
			asset = new Asset();
			// getTime is called directly on the result of optDate; a failure here goes to the
			// outer catch, so the method returns null.
			asset.createdAt = JsonHelper.optDate(jobj, "createdAt").getTime();
			asset.documentId = JsonHelper.optString(jobj, "documentId");
			asset.assetId = JsonHelper.optString(jobj, "id");
			asset.lastModified = JsonHelper.optDate(jobj, "lastModified").getTime();
			asset.syncKey = JsonHelper.optString(jobj, "syncKey");
			// Copies from the server start as not deleted locally.
			asset.localDeleted = false;
			org.b.b_2 jarr = JsonHelper.optJsonArray(jobj, "highlight");
			String high = "";
			// Only element 0 is used; an absent or empty array leaves the highlight as an empty
			// string.
			if (jarr != null && jarr.a() > 0) {
				try {
					high = (String) jarr.a(0);
				} catch (org.b.c_2 e) {
					e.printStackTrace();
				}
			}
			asset.highlight = high;
			String annotation = null;
			// If this block fails, the error is logged, annotations stays null, and tags and
			// sources are still read.
			try {
				annotation = JsonHelper.optString(jobj, "annotation");
				asset.annotations = parseAnnotations(annotation);
			} catch (Exception e) {
				Logger.error(e.toString());
			}

			// 读入 Tag
			try {
				org.b.b_2 tagsArr = jobj.d("tags");
				if (tagsArr != null) {
					List<Tag> tags = new ArrayList<Tag>();
					// Each tag gets only its id; its other fields keep their defaults.
					for (int i = 0; i < tagsArr.a(); i++) {
						Tag t = new Tag();
						t.id = tagsArr.g(i);
						tags.add(t);
					}
					asset.tags = tags;
				}

				// 读入从哪里保存过
				org.b.b_2 sourcesArr = jobj.d("sources");
				if (sourcesArr != null) {
					List<ShareSource> srcs = new ArrayList<ShareSource>();
					for (int i = 0; i < sourcesArr.a(); i++) {
						org.b.d srcobj = sourcesArr.e(i);
						// Every source belongs to this asset, so assetId must already be set
						// above.
						String ownerId = asset.assetId;
						ShareSource source;
						if (srcobj != null) {
							source = new ShareSource();
							source.assetId = ownerId;
							source.accountId = JsonHelper.optString(srcobj, "accountId");
							source.comment = JsonHelper.optString(srcobj, "comment");
							Date date = JsonHelper.optDate(srcobj, "date");
							if (date != null) {
								source.date = date.getTime();
							}
							// The id is a hash of asset, account and date joined by underscores:
							// asset a1, account u2 and date 1000 hash the text a1_u2_1000. A
							// missing date leaves source.date at 0, so the text ends in _0.
							source.id = HashUtil.hash(ownerId + "_" + source.accountId + "_" + source.date);
						} else {
							source = null;
						}
						srcs.add(source);
					}
					asset.sources = srcs;
				}
			} catch (org.b.c_2 e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Logger.error(e.toString());
			asset = null;
		}
		return asset;
	}

	/**
	 * Builds only the annotation array, with one object per pair under the keys id and annotation,
	 * which are the keys parseAnnotations reads. A null asset or an empty list gives an empty
	 * array.
	 */
	public static org.b.b_2 toJson(Asset asset) {
		org.b.b_2 jarr = new org.b.b_2();
		if (asset == null) {
			return jarr;
		}
		try {
			if (asset.annotations != null && asset.annotations.size() > 0) {
				for (StringPair sp : asset.annotations) {
					org.b.d jobj = new org.b.d();
					jobj.a("id", (Object) sp.key);
					jobj.a("annotation", (Object) sp.value);
					jarr.a(jobj);
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return jarr;
	}

	public static Asset createForDocument(String docId) {
		Asset a = new Asset();
		// Both timestamps take one clock reading, so a new asset starts with createdAt equal to
		// lastModified.
		long now = System.currentTimeMillis();
		a.lastModified = now;
		a.createdAt = now;
		a.documentId = docId;
		// A new asset reuses the document id as its own id.
		a.assetId = docId;
		a.syncKey = BralaVoDbUtil.getInstance().getLatestAssetSyncKey();
		a.localDeleted = false;
		a.highlight = "";
		a.annotations = new ArrayList<StringPair>();
		a.tags = new ArrayList<Tag>();

		// The stored note tag is used when one exists; otherwise a Tag is made whose only field
		// set is the id note.
		Tag t = BralaVoDbUtil.getInstance().getTagById("note");
		if (t == null) {
			t = new Tag();
			t.id = "note";
		}
		a.tags.add(t);
		return a;
	}

	/**
	 * Returns a new list on every path: empty text, an empty array or a parse error gives an empty
	 * list, and a failure partway through keeps the pairs read so far.
	 */
	private static List<StringPair> parseAnnotations(String annotationJsonStr) {
		List<StringPair> annotations = new ArrayList<StringPair>();
		try {
			if (StringUtils.isNotEmpty(annotationJsonStr)) {
				org.b.b_2 annotationArr = new org.b.b_2(annotationJsonStr);
				if (annotationArr.a() > 0) {
					for (int i = 0; i < annotationArr.a(); i++) {
						org.b.d jobj = annotationArr.m(i);
						StringPair sp = new StringPair();
						sp.key = JsonHelper.optString(jobj, "id");
						sp.value = JsonHelper.optString(jobj, "annotation");
						annotations.add(sp);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return annotations;
	}

	@Override
	public String whereById(String assetId) {
		// double quotes inside the value are doubled so it stays one literal
		return "assetId = \"" + (assetId == null ? null : assetId.replace("\"", "\"\"")) + "\"";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("assetId", assetId);
		values.put("assetDocId", documentId);
		values.put("assetSyncKey", syncKey);
		values.put("assetCreateAt", createdAt);
		values.put("assetLastModified", lastModified);
		// Stored as 1 or 0, and fromCursor reads it back with readBoolean.
		values.put("assetLocalDeleted", localDeleted ? 1 : 0);
		values.put("assetHighLight", highlight);
		// The annotation column gets the text of the array from toJson, which fromCursor parses
		// back into pairs.
		org.b.b_2 jarr = toJson(this);
		values.put("assetAnnotation", jarr.toString());
		return values;
	}

	@Override
	public ContentValues toUpdateValues() {
		// Updates write every column, including assetId itself.
		return toContentValues();
	}

	/**
	 * Returns the first pair whose key equals memId, or null when memId is empty, annotations is
	 * null or empty, or nothing matches.
	 */
	public StringPair findAnnotation(String memId) {
		try {
			if (StringUtils.isNotEmpty(memId) && annotations != null && annotations.size() > 0) {
				for (StringPair sp : annotations) {
					if (memId.equals(sp.key)) {
						return sp;
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return null;
	}

	@Override
	public String getIdWhereClause() {
		return whereById(assetId);
	}

	@Override
	public String getIdColumn() {
		return "assetId";
	}

	@Override
	public String getId() {
		return assetId;
	}
}
