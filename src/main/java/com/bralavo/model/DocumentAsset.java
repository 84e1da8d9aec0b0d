/*
 * Holds one document asset row as public fields, filled from a database cursor. Each value is read
 * by column name through CursorUtils, so the cursor must expose these exact names. docSubtitle and
 * docThumbnail are not read by fromCursor and stay null.
 */
package com.bralavo.model;

import android.database.Cursor;

import com.bralavo.util.CursorUtils;

import java.io.Serializable;

/**
 * A document asset read from a database cursor.
 * 
 */
public final class DocumentAsset implements Serializable {
	public String assetId;
	public String assetDocId;
	public long assetLastModified;
	public long docCreateAt;
	public long sourceDate;
	public String docWebDigest;
	public String docWebTitle;
	public String docType;
	public String docHref;
	public String sourceAccountId;
	public String sourceComment;
	public String attHref;
	public String docSubtitle;
	public String docThumbnail;
	public String docImageName;
	public String docImageFileName;
	
	/**
	 * Builds a new asset on each call, reading the three time values as longs and the rest as
	 * strings.
	 */
	public static DocumentAsset fromCursor(Cursor cursor) {
		DocumentAsset asset = new DocumentAsset();
		
		asset.attHref = CursorUtils.getString(cursor, "attHref");
		asset.assetId = CursorUtils.getString(cursor, "assetId");
		asset.assetDocId = CursorUtils.getString(cursor, "assetDocId");
		asset.assetLastModified = CursorUtils.getLong(cursor, "assetLastModified");
		asset.docCreateAt = CursorUtils.getLong(cursor, "docCreateAt");
		asset.docImageFileName = CursorUtils.getString(cursor, "docImageFileName");
		asset.docImageName = CursorUtils.getString(cursor, "docImageName");
		asset.docWebDigest = CursorUtils.getString(cursor, "docWebDigest");
		asset.docWebTitle = CursorUtils.getString(cursor, "docWebTitle");
		asset.docType = CursorUtils.getString(cursor, "docType");
		asset.docHref = CursorUtils.getString(cursor, "docHref");
		asset.sourceAccountId = CursorUtils.getString(cursor, "sourceAccountId");
		asset.sourceComment = CursorUtils.getString(cursor, "sourceComment");
		asset.sourceDate = CursorUtils.getLong(cursor, "sourceDate");
		
		return asset;
	}
}
